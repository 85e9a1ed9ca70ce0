// The game's text, one string per id. Ids that nothing reads are empty.
//
public class StringTable
{
    /**
     * The array index is the string id, so each entry must keep its position: the runs of empty
     * strings hold places, and adding or removing any entry shifts every later id, up to id 58 in
     * this 59-entry array.
     */
    public String [] strings = {
        /*  0 */ "Play with sound?",
        /*  1 */ "Yes",
        /*  2 */ "No",
        /*  3 */ "Move: %KM\nSelect: %K5",
        /*  4 */ "", "", "", "", "", "", "", "", "", "", "", "", "",
        /* 17 */ "%U/%U/%U/%U",
        /* 18 */ "arrows",
        /* 19 */ "",
        /* 20 */ "%U/fire",
        /* 21 */ "Paused - press * to go on",
        /* 22 */ "", "",
        /* 24 */ "Exit",
        /* 25 */ "Controls",
        /* 26 */ "",
        /* 27 */ "Sound",
        /* 28 */ "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
        /* 43 */ "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
        /* 58 */ "Loading..."
    };
}
