/*
 * Reads a chess game written in PGN text. Bracketed header tags fill the game fields, and an
 * optional SetUp/FEN tag or a _setup: line places the pieces. The move text becomes Chessmove
 * objects in a MoveList, and parenthesised variations are parsed recursively into lists of their
 * own. readFile runs readHeader and then readMoves, which joins the move lines into one string for
 * parseMoves; every raw line is also kept through addComment. Standard notation leaves out the
 * source square, so parseMove finds it by searching temp_loc, a working board of ManLocation
 * entries. parseMoves keeps that board one move behind the list: updateBoardPosition replays the
 * previous move before each new move is parsed without changing it, and each variation is parsed
 * by a copy made with the copy constructor.
 */
package lib.util;

import java.io.DataInputStream;
import java.net.URL;
import java.util.Vector;

/**
 * Extends Chessfile, whose fields (locations, comments, move_list, in and the header strings) this
 * class fills; the working board temp_loc is its own field.
 */
public class PGNfile extends Chessfile {
    /**
     * Copy used to parse a variation. It is built with no URL or stream and gets a fresh
     * ManLocation for each entry of the other object's temp_loc, so moves parsed in the variation
     * shift only these copies and the parent's board stays as it was. This constructor copies only
     * temp_loc.
     */
    public PGNfile(PGNfile pgn_file) {
        super(null, null);
        Vector temp = pgn_file.getTempLoc();
        ManLocation temp_ml;
        ManLocation man_loc_copy;
        for(int j = 0; j<temp.size(); j++) {
            temp_ml = (ManLocation)temp.elementAt(j);
            man_loc_copy = new ManLocation(temp_ml.row, temp_ml.col, temp_ml.color, temp_ml.man);
            temp_loc.addElement(man_loc_copy);
        }
    }

    /**
     * Marks the annotation characters that may trail a move: '#' for mate, '+' for check, and '!'
     * and '?' as quality marks. parseMove strips them from the end before it reads the
     * destination, so "Qh5+!" is read as "Qh5".
     */
    protected boolean reservedChar(char ch) {
        if (ch == '#' || ch == '!' || ch == '+' || ch == '?') {
            return true;
        }
        else {
          return false;
        }
    }

    /**
     * Row 0 is black and row 7 white. Column 0 is file a, queen on column 3 and king on column 4.
     */
    public void setupBoard() {
        //
        // Add black pieces
        //
        addMan(0, 0, Chessman.BLACK, Chessman.ROOK);
        addMan(0, 7, Chessman.BLACK, Chessman.ROOK);

        //
        // Add white pieces
        //
        addMan(7, 0, Chessman.WHITE, Chessman.ROOK);
        addMan(7, 7, Chessman.WHITE, Chessman.ROOK);

        addMan(0, 1, Chessman.BLACK, Chessman.KNIGHT);
        addMan(0, 6, Chessman.BLACK, Chessman.KNIGHT);
        addMan(7, 1, Chessman.WHITE, Chessman.KNIGHT);
        addMan(7, 6, Chessman.WHITE, Chessman.KNIGHT);

        addMan(0, 2, Chessman.BLACK, Chessman.BISHOP);
        addMan(0, 5, Chessman.BLACK, Chessman.BISHOP);
        addMan(7, 2, Chessman.WHITE, Chessman.BISHOP);
        addMan(7, 5, Chessman.WHITE, Chessman.BISHOP);

        addMan(0, 3, Chessman.BLACK, Chessman.QUEEN);
        addMan(0, 4, Chessman.BLACK, Chessman.KING);
        addMan(7, 3, Chessman.WHITE, Chessman.QUEEN);
        addMan(7, 4, Chessman.WHITE, Chessman.KING);

        // One pawn per column: black's on row 1 and white's on row 6, the ranks in front of each
        // back rank.
        for(int j=0; j<8; j++) {
            addMan(1, j, Chessman.BLACK, Chessman.PAWN);
            addMan(6, j, Chessman.WHITE, Chessman.PAWN);
        }
    }

    /**
     * The man goes into the start position, and a separate copy onto temp_loc, the board that
     * parseMove moves in place.
     */
    protected void addMan(int row, int col, int color, int man) {
        // Two separate objects are needed because parseMove changes row, col and man of the
        // temp_loc entry, and a shared object would shift the start position in locations along
        // with it.
        locations.addElement(new ManLocation(row, col, color, man));
        temp_loc.addElement(new ManLocation(row, col, color, man));
    }

    /**
     * Ranks run from the eighth down, so the first segment fills row 0, black's back rank in
     * setupBoard. Lowercase letters are black, uppercase white. A digit skips that many
     * columns, and a '/' or space ends the rank.
     */
    protected void parseFEN(String fen) {
        int y, x, start;
        char[] in_buff;
        in_buff = fen.toCharArray();
        start = 0;
        // y counts the FEN rank from 8 down to 1, and 8-y turns it into the board row, so rank 8
        // is row 0. Example "4k3": '4' moves x to 4, 'k' puts a black king at row 0, column 4 and
        // x becomes 5, and '3' moves x to 8.
        for(y=8; y>0; y--) {
            x = 0;
            // Reading stops at the end of the string, so a FEN with fewer than eight ranks leaves
            // the remaining rows empty. After the eighth rank, the fields that follow the first
            // space, such as side to move, are never read.
            while(start<fen.length() && in_buff[start] != '/' && in_buff[start] != ' ') {
                // The digits 1 to 7 add that many empty squares to x without placing anything.
                if (in_buff[start] >= '1' && in_buff[start]<='7')
                    x += (in_buff[start] - '0');
                else {
                    switch(in_buff[start]) {
                        case 'p':    // pawn
                            addMan(8-y, x++, Chessman.BLACK, Chessman.PAWN);
                            break;
                        case 'k':    // King
                            addMan(8-y, x++, Chessman.BLACK, Chessman.KING);
                            break;
                        case 'q':    // Queen
                            addMan(8-y, x++, Chessman.BLACK, Chessman.QUEEN);
                            break;
                        case 'b':    // bishop
                            addMan(8-y, x++, Chessman.BLACK, Chessman.BISHOP);
                            break;
                        case 'n':    // knight
                            addMan(8-y, x++, Chessman.BLACK, Chessman.KNIGHT);
                            break;
                        case 'r':    // rook
                            addMan(8-y, x++, Chessman.BLACK, Chessman.ROOK);
                            break;
                        case 'P':    // pawn
                            addMan(8-y, x++, Chessman.WHITE, Chessman.PAWN);
                            break;
                        case 'K':    // King
                            addMan(8-y, x++, Chessman.WHITE, Chessman.KING);
                            break;
                        case 'Q':    // Queen
                            addMan(8-y, x++, Chessman.WHITE, Chessman.QUEEN);
                            break;
                        case 'B':    // bishop
                            addMan(8-y, x++, Chessman.WHITE, Chessman.BISHOP);
                            break;
                        case 'N':    // knight
                            addMan(8-y, x++, Chessman.WHITE, Chessman.KNIGHT);
                            break;
                        case 'R':    // rook
                            addMan(8-y, x++, Chessman.WHITE, Chessman.ROOK);
                            break;
                        // Any other character takes one column and places nothing.
                        default:
                            x++;
                            break;
                    }
                }
                start++;
            }
            // Steps over the '/' or space that ended this rank, so start points at the first
            // character of the next rank.
            start++;
        }
    }

    /**
     * Returns the text between the first two double quotes of a tag line, so [Site "Home"] gives
     * Home. With no quote the result stays empty. With only an opening quote, the last character
     * is taken as the closing one, so [Round "3] gives 3.
     */
    protected String getHeaderData(String header_str) {
        String header_data = "";

        int start_point = header_str.indexOf('\"', 0);
        int end_point  = 0;

        if (start_point != -1) {
            end_point = header_str.indexOf('\"', start_point+1);
            if (end_point == -1)
                end_point = header_str.length()-1;
            header_data = new String(header_str.toCharArray(), start_point+1, end_point-start_point-1);
        }
        return header_data;
    }

    /**
     * Every line read by readHeader and readMoves passes through here, so comments holds the
     * file's lines in order, tag lines and move text included.
     */
    protected void addComment(String str) {
        comments.addElement(str);
    }

    /**
     * Parses one prompt entry of the teaching text. "Nf3=Play the knight" stores the move parsed
     * from "Nf3" for color and the prompt "Play the knight". The move is parsed against the
     * current temp_loc, which stays unchanged because update_loc is false. Without '=' the whole
     * entry is the prompt and cm is left as TeachMove sets it. A move that parseMove rejects gives
     * a null cm.
     */
    protected void setTeachPrompt(String inStr, TeachData td, int color) {
        int split_loc = inStr.indexOf("=", 0);
        TeachMove tm = new TeachMove();

        if (split_loc == -1)
            tm.wrong_prompt = inStr;
        else {
            tm.cm = parseMove(new String(inStr.toCharArray(), 0, split_loc), color, false);
            tm.wrong_prompt = new String(inStr.toCharArray(), split_loc+1, inStr.length()-split_loc-1);
        }
        td.teach_moves.addElement(tm);
    }

    /**
     * Splits a run of two-character squares, such as "e4d5", into "e4" and "d5" and adds
     * parseLocation's result for each. A trailing odd character is ignored, and fewer than two
     * characters add nothing.
     */
    protected void setTeachSquares(Vector teach_list, String farStr) {
        if (farStr.length() < 2)
            return;
        char[] inStr = farStr.toCharArray();
        for(int j=0; j<inStr.length-1; j+=2) {
            teach_list.addElement(parseLocation(new String(inStr, j, 2)));
        }
    }

    /**
     * Builds teach data from the move's teaching text, whose fields are split by '|': pre-prompt,
     * attacked squares, weakened squares, then any number of prompts. "Watch|e4d5|f7|Nf3=No" gives
     * pre_prompt "Watch", attacked e4 and d5, weakened f7 and one prompt. Text with no '|' leaves
     * teach_data null. With one bar only pre_prompt is filled, a second bar adds the attacked
     * squares, and the weakened squares and prompts need a third bar.
     */
    protected void setTeachData(Chessmove new_move, int color) {
        new_move.teach_data = new TeachData();
        TeachData dest_td = new_move.teach_data;

        int bar_loc = 0, next_bar_loc = 0;
        String inStr;
        String tempstr;

        inStr = new_move.getTeachingText();

        int split_loc = inStr.indexOf("|", 0);

        if (split_loc != -1) {
            bar_loc = split_loc;
            next_bar_loc = split_loc;
            dest_td.pre_prompt = new String(inStr.toCharArray(), 0, bar_loc);

            next_bar_loc = inStr.indexOf("|", bar_loc+1);
            if (next_bar_loc != -1) {
                tempstr = new String(inStr.toCharArray(), bar_loc+1, next_bar_loc-bar_loc-1);
                setTeachSquares(dest_td.attacked, tempstr);

                bar_loc = next_bar_loc;
                next_bar_loc = inStr.indexOf("|", bar_loc+1);
                if (next_bar_loc != -1) {
                    tempstr = new String(inStr.toCharArray(), bar_loc+1, next_bar_loc-bar_loc-1);
                    setTeachSquares(dest_td.weakened, tempstr);

                    // Each pass takes the text after the current bar up to the next bar, or up to
                    // the end once indexOf gives -1. Setting next_bar_loc to the length ends the
                    // loop, and a bar at the very end yields one empty prompt.
                    while(next_bar_loc < inStr.length()) {
                        bar_loc = next_bar_loc;
                        next_bar_loc = inStr.indexOf("|", bar_loc+1);
                        if (next_bar_loc == -1)
                            next_bar_loc = inStr.length();
                        setTeachPrompt(new String(inStr.toCharArray(), bar_loc+1, next_bar_loc-bar_loc-1), dest_td, color);
                    }
                }
            }
        }
        else
            new_move.teach_data = null;
    }

    /**
     * Replays the last recorded move onto temp_loc. white_turn true means the last move was
     * black's, so it is replayed as black. An empty list, where getMove gives null, changes
     * nothing.
     */
    protected void updateBoardPosition(boolean white_turn) {
       Chessmove last_mv;
      //
      // Need to update board position
      //
      last_mv = getMove(getMoveCount()-1);
      if (last_mv != null) {
        // The replay passes update_loc true, which is the only way parseMoves moves pieces on
        // temp_loc. It works from the move's own text, so the source square is found again on the
        // board as it stood before that move. temp_loc still holds that board because the move was
        // first parsed without updating.
        parseMove(last_mv.move_str, (white_turn ? Chessman.BLACK : Chessman.WHITE), true);
      }
    }

    /**
     * Reads lines until the header ends, at the first line without '[' that follows at least one
     * line with it; lines before any tag are only recorded. The line that ends the header is
     * consumed here, so it is in comments but not in the move text that readMoves builds. Any
     * exception ends the header read quietly and keeps the fields set so far.
     */
    protected void readHeader(DataInputStream in) {

        String header_str = null;
        String fenStr = null;

        boolean in_header = false;
        boolean fen_found = false;
        try {
            do {
                header_str = in.readLine();
                if (header_str == null)
                    break;
                addComment(header_str);
                if (header_str.indexOf("[") != -1) {
                    // Test order matters. "White " and "Black " need the trailing space so that
                    // WhiteELO and BlackELO lines fall through. Opening/LongECO must precede ECO
                    // because "LongECO" contains "ECO". Event and Date are matched with their '[' so
                    // that EventDate, EventType and UTCDate fall through. The first match wins.
                    if (header_str.indexOf("[Event ") != -1)
                       gEvent = getHeaderData(header_str);
                    else if (header_str.indexOf("Site") != -1)
                       gSite = getHeaderData(header_str);
                    else if (header_str.indexOf("[Date ") != -1)
                       gDate = getHeaderData(header_str);
                    else if (header_str.indexOf("Round") != -1)
                       gRound = getHeaderData(header_str);
                    else if (header_str.indexOf("White ") != -1)
                       white_player = getHeaderData(header_str);
                    else if (header_str.indexOf("Black ") != -1)
                       black_player = getHeaderData(header_str);
                    else if (header_str.indexOf("WhiteELO ") != -1)
                       white_player += "(" + getHeaderData(header_str) + ")";
                    else if (header_str.indexOf("BlackELO ") != -1)
                       black_player += "(" + getHeaderData(header_str) + ")";
                    else if (header_str.indexOf("Result") != -1)
                       gResult = getHeaderData(header_str);
                    else if (header_str.indexOf("Opening") != -1 || header_str.indexOf("LongECO") != -1)
                       gOpening = getHeaderData(header_str);
                    else if (header_str.indexOf("Variation") != -1)
                       gVariation = getHeaderData(header_str);
                    else if (header_str.indexOf("ECO") != -1)
                    gECO = getHeaderData(header_str);
                    else if (header_str.indexOf("CWLesson") != -1)
                        gLesson = getHeaderData(header_str);
                    else if (header_str.indexOf("SetUp") != -1)
                        fen_found = (getHeaderData(header_str).compareTo("1") == 0);
                    else if (header_str.indexOf("FEN") != -1)
                        fenStr = getHeaderData(header_str);
                        
                    // Set for every bracketed line, matched or not, so an unknown tag keeps the
                    // header open.
                    in_header = true;
                }
                else if(in_header == true)
                    break;
            } while(true);
            // The position is placed only after the loop, so the SetUp and FEN tags may come in
            // either order, and SetUp must read exactly "1". parseFEN adds the pieces to both
            // locations and temp_loc.
            if (fen_found && fenStr!=null) {
                parseFEN(fenStr);
            }
        }
        catch(Exception e) {;}
    }

    /**
     * Any character other than P, N, B, R, Q, K gives Chessman.UNKNOWN, which parseMove treats as a
     * pawn.
     */
    protected int getManType(char ch) {
        int man_type = Chessman.UNKNOWN;

        switch(ch) {
            case 'P':
                man_type = Chessman.PAWN;
                break;
            case 'N':
                man_type = Chessman.KNIGHT;
                break;
            case 'B':
                man_type = Chessman.BISHOP;
                break;
            case 'R':
                man_type = Chessman.ROOK;
                break;
            case 'Q':
                man_type = Chessman.QUEEN;
                break;
            case 'K':
                man_type = Chessman.KING;
                break;
            default:
                man_type = Chessman.UNKNOWN;
                break;
        }
        return man_type;
    }

    /**
     * Finds the square the moving man comes from. mv_str here is the move text up to the
     * destination rank, with annotations and promotion already cut off by parseMove, so only a
     * disambiguating file or rank or a capture 'x' can make it four characters or more. When the
     * text gives both source coordinates they are used as they are. Otherwise the known part, or
     * -1 for an unknown coordinate, goes to the finder for the man type.
     */
    protected ManLocation getSourceLoc(int man_type, int move_color, int dest_row, int dest_col, String mv_str) {
       ManLocation source_loc = new ManLocation();
       boolean is_capture = false;

        //
        // Populate new Move object
        //
        is_capture = mv_str.indexOf('x')!=-1; // search for 'x' for captures

        int src_row = -1, src_col = -1;
        char[] mv_str_array = mv_str.toCharArray();
       //
        // If string length is >= 4 then source co-ordinates must be in the
        // move string
        //
        if (mv_str.length() >= 4) {
            // Pawn: "exd5" gives src_col 4 only. "e4xd5" also gives src_row '8'-'4' = 4, so no
            // search is needed.
            if (man_type == Chessman.PAWN) {    // Pawn
                //
                // If pawn move and string length of four, then, the col contains source location
                // otherwise, in case of capture, both row and col of source location is
                // in the move string
                //
                src_col = mv_str_array[0] - 'a';
                if (mv_str.length() >= 5) {
                    if (mv_str_array[1] != 'x')
                        src_row = '8' - mv_str_array[1];
                }
            }
            else {
                // Piece: "Nbd7" gives src_col 1. "R1e2" gives src_row '8'-'1' = 7. "Nxf3" matches
                // neither, so the finder searches the board.
                if (mv_str_array[1] >= 'a' && mv_str_array[1] <= 'h') {
                    src_col = mv_str_array[1] - 'a';
                    if (mv_str.length() >= 5) {
                        if (mv_str_array[2] != 'x')
                            src_row = '8' - mv_str_array[2];
                    }
                }
                else if (mv_str_array[1] >= '1' && mv_str_array[1] <= '8') {
                    src_row = '8' - mv_str_array[1];
                }
            }
        }
        // Example "Ng1f3": mv_str_array[1] 'g' gives column 6 and mv_str_array[2] '1' gives row 7,
        // so g1 is used with no board search.
        if (src_row != -1 && src_col != -1) {
            source_loc.row = src_row;
            source_loc.col = src_col;
        }
        else {
            switch(man_type) {
                case Chessman.PAWN:     // Pawn Move
                    source_loc = findPawn(move_color, src_row, src_col, dest_row, dest_col, is_capture);
                    break;
                case Chessman.KNIGHT:     // Knight Move
                    source_loc = findKnight(move_color, src_row, src_col, dest_row, dest_col);
                    break;
                case Chessman.BISHOP:     // Bishop Move
                    source_loc = findBishop(move_color, src_row, src_col, dest_row, dest_col);
                    break;
                case Chessman.ROOK:     // Rook Move
                    source_loc = findRook(move_color, src_row, src_col, dest_row, dest_col);
                    break;
                case Chessman.QUEEN:     // Queen Move
                    source_loc = findQueen(move_color, src_row, src_col, dest_row, dest_col);
                    break;
                case Chessman.KING:     // King Move
                    source_loc = findKing(move_color, src_row, src_col, dest_row, dest_col);
                    break;
                // Codes outside the six piece types keep the fresh ManLocation created at the top.
                default:
                    break;
            }
        }
        return source_loc;
    }

    //
    // The move string accepted by this function is a move string
    // that does not contain the source location of the man being moved.
    //
    protected Chessmove parseMove(String mv_str, int move_color) {
        // Parses and applies the move at once, because update_loc true moves the man on temp_loc.
        return parseMove(mv_str, move_color, true);
    }

    //
    // The move string accepted by this function is a move string
    // that does not contain the source location of the man being moved.
    //
    protected Chessmove parseMove(String mv_str, int move_color, boolean update_loc) {
        // Turns one move in standard notation into a Chessmove holding source and destination rows
        // and columns. With update_loc true it also moves the man on temp_loc and removes any
        // captured man. It returns null for text shorter than two characters, for a result token,
        // and whenever an exception occurs on malformed text.
        int src_row, src_col, dest_row, dest_col, cap_index;
        Chessmove new_mv = null;
        int man_type = Chessman.UNKNOWN;
        int promoted = 0;
        char[] mv_str_array;

        if (mv_str.length()<2)
            return null;

        // A result token anywhere in the text, such as "1-0", yields no move, and parseMoves
        // treats the null as the end of the moves.
        if (mv_str.indexOf("1-0") != -1 ||
            mv_str.indexOf("0-1") != -1 ||
            mv_str.indexOf("1/2-1/2") != -1)
            return null;

        try {
            //
            // Check for castling first
            //
            if (mv_str.indexOf("0-0-0") != -1 || mv_str.indexOf("O-O-O") != -1) {		// Castling Queen side
                man_type = Chessman.KING;       // Set man type to King
                // The king goes from column 4 to column 2, and the man on the corner at column 0
                // goes to column 3.
                dest_row = 0; src_row = 0;
                dest_col = 2; src_col = 4;
                // Black's back rank is row 0. Any other color uses row 7.
                if (move_color != Chessman.BLACK) {
                    dest_row = 7;
                    src_row = 7;
                }
                ManLocation nm_loc;
                //
                // Update position of Castle
                //
                nm_loc = getManLocation(src_row, 0);
                // Without update_loc the rook stays where it is; the king is moved with the other
                // men further down.
                if (update_loc == false || nm_loc == null)
                    nm_loc = null;
                else
                    nm_loc.col = 3;
            }
            else if (mv_str.indexOf("0-0") != -1 || mv_str.indexOf("O-O") != -1) {  // Castling King side
                man_type = Chessman.KING;       // Set man type to King
                dest_row = 0; src_row = 0;
                // King side: the king goes from column 4 to column 6, and the man on column 7 goes
                // to column 5.
                dest_col = 6; src_col = 4;
                if (move_color != Chessman.BLACK) {
                    dest_row = 7;
                    src_row = 7;
                }
                ManLocation nm_loc;

                //
                // Need to also update position of castle
                //
                nm_loc = getManLocation(src_row, 7);
                if (update_loc == false || nm_loc == null)
                    nm_loc = null;
                else
                    nm_loc.col = 5;
            }
            else {
                ManLocation source_loc;
                mv_str_array = mv_str.toCharArray();
                //
                // Check the length of mv_str to figure out whether one or two characters
                // make up the source and destination of move.
                //
                man_type = getManType(mv_str_array[0]);
                // Lowercase file letters and any other unknown first character are read as a pawn
                // move, so "e4" and "exd5" are pawn moves.
                if (man_type == Chessman.UNKNOWN)
                    man_type = Chessman.PAWN;       // Pawn
                // string_loc and string_loc_2 end up at the file character and the rank character
                // of the destination.
                int string_loc = 0;
                int string_loc_2 = 0;

                //
                // This part of the move must be the destination of the piece being moved
                //
                cap_index = mv_str.indexOf('=',0);
                // Promotion with '=': the destination is the two characters before it. For "e8=Q",
                // promoted is Chessman.QUEEN.
                if (cap_index != -1) {
                    string_loc = cap_index - 2;
                    string_loc_2 = cap_index - 1;
                    promoted = getManType(mv_str_array[cap_index+1]);
                }
                else {
                    // En passant marked with "ep": in "exd6ep", "ep" is at index 4, so the
                    // destination is "d6", which is row 2 and column 3.
                    cap_index = mv_str.indexOf("ep");
                    if (cap_index != -1) {
                        string_loc = cap_index - 2;
                        string_loc_2 = cap_index - 1;
                    }
                    else {
                        // Otherwise the destination is the last two characters, once trailing
                        // annotations are dropped.
                        string_loc = mv_str.length()-2;
                        string_loc_2 = mv_str.length()-1;

                       // The guard string_loc_2 > 1 keeps string_loc at 0 or above, so a
                       // two-character move is never shifted past its start.
                       while(string_loc_2 > 1 && reservedChar(mv_str_array[string_loc_2])) {  // Skip over any reserved characters
                        string_loc--;
                        string_loc_2--;
                      }

                      // A piece letter left at the end is a promotion written without '=': "e8Q"
                      // gives promoted QUEEN and destination "e8", which is row 0, column 4.
                      if (pieceChar(mv_str_array[string_loc_2])) {
                        promoted = getManType(mv_str_array[string_loc_2]);
                        string_loc--;
                        string_loc_2--;
                      }
                  }
                }
                dest_col = mv_str_array[string_loc];
                dest_col -= 'a';

                // Rank digit to row: '8' gives row 0 and '1' gives row 7. For "e4", col is 'e'-'a' = 4
                // and row is '8'-'4' = 4.
                dest_row = '8' - mv_str_array[string_loc_2];

                // Only the text through the destination rank is passed, so suffixes such as "+",
                // "=Q" or "ep" never add to the length that getSourceLoc reads as source hints. A
                // null from a finder makes the next line throw, and the catch returns null.
                source_loc = getSourceLoc(man_type, move_color, dest_row, dest_col, new String(mv_str_array, 0, string_loc_2+1));
                src_row = source_loc.row;
                src_col = source_loc.col;
            }

             // For castling, the source and destination are the fixed squares set above.
             new_mv = new Chessmove(src_row, src_col, dest_row, dest_col);

             new_mv.move_str = mv_str;
             new_mv.promoted = promoted;
             new_mv.color = move_color;

            //
            // Update information in man_location in this object
            //
            if (update_loc == true) {
                // The destination occupant is looked up before the mover is shifted. Afterwards
                // two entries would share that square, and the lookup, which returns the first
                // match, could return the mover itself.
                ManLocation captured_man_loc = getManLocation(dest_row, dest_col);
                //
                // Check if enpassant
                //
                if (captured_man_loc == null && man_type == Chessman.PAWN && dest_col != src_col) {
                    captured_man_loc = getManLocation(src_row, dest_col);
                    if (captured_man_loc.man != Chessman.PAWN) {
                        captured_man_loc = null;
                    }
                }
                if (captured_man_loc != null) {
                    temp_loc.removeElement(captured_man_loc);
                }
                // For castling this finds the king on column 4, since the rook has already left
                // its corner.
                ManLocation src_man_loc = getManLocation(src_row, src_col);
                if (src_man_loc != null) {
                    src_man_loc.row = dest_row;
                    src_man_loc.col = dest_col;
                    // promoted stays 0 unless a promotion was read from the text, in which case
                    // the moved pawn takes that type.
                    if (promoted != 0) {
                        src_man_loc.man = promoted;
                    }
                }
            }
        }
        catch(Exception e) {
            return null;
        }

        return new_mv;
    }

    /**
     * Returns the first king of move_color on temp_loc, or a fresh ManLocation if there is none.
     * The square arguments are not used because a side has one king.
     */
    ManLocation findKing(int move_color, int src_row, int src_col, int dest_row, int dest_col) {
        //
        // Try to find king who can make this move
        //
        ManLocation temp_loc;
        ManLocation source_loc;
        Vector temp_list = new Vector();
        //
        // Create a vector of all kings matching the conditions
        //
        for(int i=0; i<this.temp_loc.size(); i++) {
            temp_loc = (ManLocation)this.temp_loc.elementAt(i);
            if (temp_loc.man == Chessman.KING && temp_loc.color == move_color) {
                temp_list.addElement(temp_loc);
            }
        }
        source_loc = new ManLocation();
        for(int i=0; i<temp_list.size(); i++) {
            temp_loc = (ManLocation)temp_list.elementAt(i);
            if (temp_loc.man == Chessman.KING && temp_loc.color == move_color) {
                source_loc = temp_loc;
                break;
            }
        }
        return source_loc;
    }

    /**
     * Picks a knight of move_color. It first tries a knight whose row or column equals a source
     * hint, then the first knight a knight's jump from the destination. Hints of -1 match no
     * square, and the result is null if nothing qualifies. Example: white "Nf3" (row 5, column 5)
     * with knights on b1 (row 7, column 1) and g1 (row 7, column 6): b1 is 2 rows and 4 columns
     * away and g1 is 2 rows and 1 column away, so g1 is chosen.
     */
    ManLocation findKnight(int move_color, int src_row, int src_col, int dest_row, int dest_col) {
        //
        // Try to find knight who can make this move
        //
        ManLocation temp_loc = null;
        ManLocation source_loc = null;
        Vector temp_list = new Vector();
        //
        // Create a vector of all knights matching the conditions
        //
        for(int i=0; i<this.temp_loc.size(); i++) {
            temp_loc = (ManLocation)this.temp_loc.elementAt(i);
            if (temp_loc.man == Chessman.KNIGHT && temp_loc.color == move_color) {
                temp_list.addElement(temp_loc);
            }
        }
        // With "Nbd7", the hint column 1 picks the knight on file b before any jump test.
        for(int i=0; i<temp_list.size() && source_loc==null; i++) {
            temp_loc = (ManLocation)temp_list.elementAt(i);
            if (temp_loc.row == src_row || temp_loc.col == src_col) {
                source_loc = temp_loc;
            }
        }
        //
        // 1. Search for knight in L shaped pattern
        //
        for(int i=0; i<temp_list.size() && source_loc==null; i++) {
            temp_loc = (ManLocation)temp_list.elementAt(i);
            if (Math.abs(temp_loc.row - dest_row) == 2 && Math.abs(temp_loc.col - dest_col) == 1) {
                source_loc = temp_loc;
            }
            else if (Math.abs(temp_loc.row - dest_row) == 1 && Math.abs(temp_loc.col - dest_col) == 2) {
                source_loc = temp_loc;
            }
        }
        return source_loc;
    }

    /**
     * Returns the first bishop of move_color whose row and column distances to the destination are
     * equal, which puts it on one of the destination's diagonals, or null. Source hints are not
     * used. Example: c1 (row 7, column 2) to g5 (row 3, column 6) is 4 and 4.
     */
    ManLocation findBishop(int move_color, int src_row, int src_col, int dest_row, int dest_col) {
        //
        // Try to find bishop who can make this move
        //
        ManLocation temp_loc = null;
        Vector temp_list = new Vector();
        ManLocation source_loc = null;
        //
        // Create a vector of all bishops matching the conditions
        //
        for(int i=0; i<this.temp_loc.size(); i++) {
            temp_loc = (ManLocation)this.temp_loc.elementAt(i);
            if (temp_loc.man == Chessman.BISHOP && temp_loc.color == move_color) {
                temp_list.addElement(temp_loc);
            }
        }
        for(int i=0; i<temp_list.size() && source_loc==null; i++) {
            temp_loc = (ManLocation)temp_list.elementAt(i);
            if (Math.abs(temp_loc.row - dest_row)==Math.abs(temp_loc.col - dest_col)) {
                source_loc = temp_loc;
            }
        }
        return source_loc;
    }

    /**
     * First tries a queen matching a row or column hint, then the first queen that shares the
     * destination's row, column or diagonal; the result is null if none does.
     */
    ManLocation findQueen(int move_color, int src_row, int src_col, int dest_row, int dest_col) {
        //
        // Try to find queen who can make this move
        //
        ManLocation temp_loc;
        Vector temp_list = new Vector();
        ManLocation source_loc = null;
        //
        // Create a vector of all queens matching the conditions
        //
        for(int i=0; i<this.temp_loc.size(); i++) {
            temp_loc = (ManLocation)this.temp_loc.elementAt(i);
            if (temp_loc.man == Chessman.QUEEN && temp_loc.color == move_color) {
                temp_list.addElement(temp_loc);
            }
        }
        for(int i=0; i<temp_list.size() && source_loc==null; i++) {
            temp_loc = (ManLocation)temp_list.elementAt(i);
            if (temp_loc.row == src_row || temp_loc.col == src_col) {
                source_loc = temp_loc;
            }
        }
        //
        // Search for queen in any direction (Diagonally or otherwise)
        //
        for(int i=0; i<temp_list.size() && source_loc==null; i++) {
            temp_loc = (ManLocation)temp_list.elementAt(i);
            if (temp_loc.row == dest_row || temp_loc.col == dest_col)
                source_loc = temp_loc;
            else if (Math.abs(temp_loc.row - dest_row) == Math.abs(temp_loc.col - dest_col))
                source_loc = temp_loc;
        }
        return source_loc;
    }

    /**
     * Like findQueen but on rows and columns only, and the squares between the rook and the
     * destination must be empty on temp_loc. Example: rooks on a1 and h1 (row 7, columns 0 and 7)
     * and "Rd1" (column 3). a1 needs columns 1 and 2 empty and h1 needs columns 4 to 6 empty; if
     * both are clear, the one listed first in temp_loc wins.
     */
    ManLocation findRook(int move_color, int src_row, int src_col, int dest_row, int dest_col) {
        //
        // Try to find rook who can make this move
        //
        ManLocation temp_loc;
        ManLocation source_loc = null;
        Vector temp_list = new Vector();

        //
        // Create a vector of all rooks matching the conditions
        //
        for(int i=0; i<this.temp_loc.size(); i++) {
            temp_loc = (ManLocation)this.temp_loc.elementAt(i);
            if (temp_loc.man == Chessman.ROOK && temp_loc.color == move_color) {
                temp_list.addElement(temp_loc);
            }
        }
        for(int i=0; i<temp_list.size() && source_loc==null; i++) {
            temp_loc = (ManLocation)temp_list.elementAt(i);
            if (temp_loc.row == src_row || temp_loc.col == src_col) {
                source_loc = temp_loc;
            }
        }
        //
        // Search for rook in row or column of destination
        //
        for(int i=0; i<temp_list.size() && source_loc==null; i++) {
            temp_loc = (ManLocation)temp_list.elementAt(i);
            if (temp_loc.row == dest_row && rowNotBlocked(dest_row, temp_loc.col, dest_col))
                source_loc = temp_loc;
            else if (temp_loc.col == dest_col && colNotBlocked(dest_col, temp_loc.row, dest_row))
                source_loc = temp_loc;
        }
        return source_loc;
    }

    /**
     * Capture takes the file from the move string; a plain push keeps the destination file. Black
     * advances toward higher rows. If no pawn stands one row behind the destination, the
     * source is two rows back. Black "e5" checks row 2, else row 1.
     */
    ManLocation findPawn(int move_color, int src_row, int src_col, int dest_row, int dest_col, boolean is_capture) {
        //
        // Try to find pawn who can make this move
        //
        ManLocation temp_loc;
        ManLocation source_loc = new ManLocation();

        if (is_capture)
            source_loc.col = src_col;
        else
            source_loc.col = dest_col;
        //
        // First check if this can be a 2-block jump
        //
        if (move_color == Chessman.BLACK) {
            if (is_capture) {
                source_loc.row = dest_row - 1;
            }
            else {
                source_loc.row = dest_row - 1;
                temp_loc = getManLocation(source_loc.row, dest_col);
                // The empty branch means a pawn of either color stands one row behind, so the move
                // is a single step. An empty square or another man there means a double step.
                if (temp_loc!=null && temp_loc.man == Chessman.PAWN) {}
                else
                    source_loc.row--;
            }
        }
        else {
            if (is_capture) {
                source_loc.row = dest_row + 1;
            }
            else {
                // White moves toward lower rows. For "e4", the destination is row 4, so row 5 is
                // checked and row 6 is used if no pawn stands there.
                source_loc.row = dest_row + 1;
                temp_loc = getManLocation(source_loc.row, dest_col);
                if (temp_loc!=null && temp_loc.man == Chessman.PAWN) {}
                else
                    source_loc.row++;
            }
        }
        return source_loc;
    }

    /**
     * Checks only the squares strictly between the two columns, so the rook's own square and a man
     * to be captured on the destination never count as blocking. Example: columns 0 and 3 check
     * columns 1 and 2. Equal or neighbouring columns check nothing and give true, in either
     * argument order.
     */
    protected boolean rowNotBlocked(int row, int col1, int col2) {
        boolean not_blocked = true;
        int first_col = col1;
        int second_col = col2;

        if (col1 < col2) {
            first_col = col1;
            second_col = col2;
        }
        else {
            first_col = col2;
            second_col = col1;
        }
        for(int j=first_col+1; j<second_col && not_blocked==true; j++) {
            if (getManLocation(row, j) != null)
                not_blocked = false;
        }
        return not_blocked;
    }

    /**
     * Column counterpart of rowNotBlocked: rows 7 and 4 check rows 5 and 6, in either argument
     * order.
     */
    protected boolean colNotBlocked(int col, int row1, int row2) {
        boolean not_blocked = true;
        int first_row = row1;
        int second_row = row2;

        if (row1 < row2) {
            first_row = row1;
            second_row = row2;
        }
        else {
            first_row = row2;
            second_row = row1;
        }
        for(int j=first_row+1; j<second_row && not_blocked==true; j++) {
            if (getManLocation(j, col) != null)
                not_blocked = false;
        }
        return not_blocked;
    }


    /**
     * Searches the working board temp_loc, not the start position, and stops at the first entry on
     * the square. It returns null when the square is empty.
     */
    public ManLocation getManLocation(int row, int col) {
      ManLocation temp_loc;
      ManLocation return_loc = null;

      for(int i=0; i<this.temp_loc.size() && return_loc==null; i++) {
         temp_loc = (ManLocation)this.temp_loc.elementAt(i);
         if (temp_loc.row == row && temp_loc.col == col)
            return_loc = temp_loc;
      }
      return return_loc;
    }

    /**
     * Piece letters other than the pawn, which standard notation leaves out. parseMove uses this
     * for promotion letters written without '=', and moveStart uses it for the start of a piece
     * move.
     */
    protected boolean pieceChar(char ch) {
        if (ch == 'N' || ch == 'B' || ch == 'R' || ch == 'Q' ||  ch =='K')
            return true;
        else
            return false;
    }

    /**
     * Tells parseMoves where a move may begin: a file letter for a pawn move or a piece letter.
     * Digits and '.' are not move starts, so move numbers are passed over. Neither 'O' nor '0' is
     * a move start either, so a castling token is picked up only after a move number's dots or as
     * black's move read right after white's.
     */
    protected boolean moveStart(char ch) {
        if (ch >= 'a' && ch <= 'h') {
            return true;
        }
        else {
            if(pieceChar(ch)) {
                return true;
            }
            else
                return false;
        }
    }

    /**
     * Calls flush before storing the new stream, then reads the header and the moves from it
     * through readFile.
     */
    public void setInput(DataInputStream in) {
        flush();
        this.in = in;
        readFile();
    }

    /**
     * Passes the URL and stream to Chessfile, then reads the whole game through readFile, which
     * returns without reading when the stream field is null.
     */
    public PGNfile(URL url, DataInputStream in) {

        super(url, in);
        readFile();
    }

    /**
     * Builds a game from move text alone: setupBoard places the standard start, then the text is
     * parsed into move_list. Text of two characters or fewer leaves only the start position.
     */
    public PGNfile(String move_string) {
        super(null, null);

        setupBoard();
        if (move_string.length() > 2) {
            parseMoves(move_string, move_list);
        }
    }

    /**
     * Scans the move text with one cursor, total_chars_read. Each token is handled as a brace
     * comment, a ';' comment, a parenthesised variation, a '$' annotation code, a result token, a
     * move number or a move. white_move names the side whose move is read next: "5." keeps it, and
     * "5..." sets it to black. The first move that parseMove rejects ends the scan, and so does an
     * exception, which is printed with parse_stage.
     */
    public void parseMoves(String move_string, MoveList cw_move_list) {
        char[] in_buff;
        boolean white_move = true;

        Chessmove last_mv, new_mv;
        int total_chars_read = 0;
        int str_len = 0;
        int start_index, var_end_index;
        int move_num;
        MoveList temp_list;
        String move_str;
        int comment_end;
        //
        // Parsing stage, reported when an error occurs
        //
        int parse_stage = 0;
        try {
            in_buff = move_string.toCharArray();
            // The loop runs while at least two characters remain, so a single trailing character
            // is never scanned.
            while(total_chars_read < move_string.length()-1) {
                parse_stage = 0;
                // Move past any spaces before getting to the actual move string
                while(total_chars_read < move_string.length() && (in_buff[total_chars_read]==' ' || in_buff[total_chars_read] == '\n'))
                    total_chars_read++;

                // A brace comment is appended to the last move's comment, and that move's teach
                // data is rebuilt. The mover's color is the opposite of white_move, because
                // white_move already names the side to move next.
                if (in_buff[total_chars_read] == '{') {
                    int comment_start;

                    parse_stage = 1;
                    total_chars_read++;
                    comment_start = total_chars_read;
                    while(total_chars_read< move_string.length() && in_buff[total_chars_read] != '}')
                        total_chars_read++;
                    comment_end = total_chars_read;
                    String comment_str = new String(in_buff, comment_start, comment_end-comment_start);
                    //
                    // In case it is part of the move before, add it to previous move comment
                    //
                    if (getMoveCount() > 0) {
                        Chessmove temp_move = getMove(getMoveCount()-1);
                        String temp_comment = temp_move.comment;
                        temp_move.comment = temp_comment + comment_str;
                        setTeachData(temp_move, ((white_move)? Chessman.BLACK : Chessman.WHITE));
                    }
                    else {
                        // Before any move exists, the comment is kept in a void move placed first
                        // in the list.
                        Chessmove temp_move = new Chessmove();
                        temp_move.setVoid();
                        temp_move.comment = comment_str;
                        cw_move_list.addMove(temp_move);
                    }
                    // Steps past the closing brace.
                    total_chars_read++;
                    continue;
                }
                else if (in_buff[total_chars_read] == ';') {
                    // A ';' comment runs up to the next ';', which readMoves adds at the end of
                    // every line containing one. It replaces the last move's comment rather than
                    // adding to it.
                    int comment_start;

                    parse_stage = 2;
                    total_chars_read++;
                    comment_start = total_chars_read;
                    while(total_chars_read< move_string.length() && in_buff[total_chars_read] != ';')
                        total_chars_read++;
                    comment_end = total_chars_read;
                    String comment_str = new String(in_buff, comment_start, comment_end-comment_start);
                    //
                    // In case it is part of the move before, add it to previous move comment
                    //
                    if (getMoveCount() > 0) {
                        Chessmove temp_move = getMove(getMoveCount()-1);
                        temp_move.comment = comment_str;
                    }
                    else {
                        Chessmove temp_move = new Chessmove();
                        temp_move.setVoid();
                        temp_move.comment = comment_str;
                        cw_move_list.addMove(temp_move);
                    }
                    total_chars_read++;
                    continue;
                }
                else if (in_buff[total_chars_read] == '(') {    // This part of the move string contains variations
                    parse_stage = 3;
                    start_index = total_chars_read + 1;
                    total_chars_read++;
                    // var_count counts nested '(' so that the scan stops at the ')' closing this
                    // variation. For "(1... e5 (1... c5) 2. Nf3)", the inner pair raises the count
                    // and lowers it once.
                    int var_count = 0;
                    // Keep reading variant moves until the matching end of variant
                    while(total_chars_read < move_string.length()) {
                        if (in_buff[total_chars_read] != ')') {
                            if (in_buff[total_chars_read] == '(')
                                var_count++;
                            total_chars_read++;
                        }
                        else if (var_count == 0)
                            break;
                        else {
                            var_count--;
                            total_chars_read++;
                        }
                    }
                    // var_end_index is the last character inside the parentheses, and the cursor
                    // steps past the ')'. Empty parentheses add nothing.
                    var_end_index = total_chars_read-1;
                    total_chars_read++;
                    if (var_end_index-start_index+1 > 0) {
                        String varStr = new String(in_buff, start_index, var_end_index-start_index+1);
                        move_num = cw_move_list.getParentMove()+cw_move_list.getPlyCount()-1;
                        temp_list = new MoveList(move_num);
                        // The copy starts from this object's temp_loc, which still lacks the last
                        // move, so the variation is played as an alternative to that move. The
                        // parse inside the copy clears only the copy's own board.
                        PGNfile new_pgn_file = new PGNfile(this);

                        new_pgn_file.setMovesList(temp_list);
                        new_pgn_file.parseMoves(varStr, temp_list);
                        last_mv = getMove(getMoveCount()-1);
                        // The variation list hangs on the last move of this list.
                        last_mv.addVariation(temp_list, move_num);
                    }
                    continue;
                }
                else if (in_buff[total_chars_read] == '$') {
                    // A '$' annotation code is skipped up to the next space.
                    parse_stage = 4;
                    while(total_chars_read < move_string.length() && in_buff[total_chars_read] != ' ')
                        total_chars_read++;
                    continue;
                }
                parse_stage = 5;
                // A result token after black's move ends the moves too; the search below would pass
                // over it like a move number and read on into whatever follows.
                if (move_string.startsWith("1-0", total_chars_read) ||
                    move_string.startsWith("0-1", total_chars_read) ||
                    move_string.startsWith("1/2-1/2", total_chars_read))
                    break;
                // Look for beginning of move
                while(total_chars_read < move_string.length() && moveStart(in_buff[total_chars_read]) != true && in_buff[total_chars_read] != '.')
                    total_chars_read++;
                // The search above passed move-number digits and anything else until it reached a
                // move letter or a '.'; reaching the end this way ends the scan.
                if (total_chars_read >= move_string.length())
                    break;
                else if (in_buff[total_chars_read] == '.' || moveStart(in_buff[total_chars_read])) {
                    // Check if this is white's move
                    if (moveStart(in_buff[total_chars_read]))
                        ;
                    else {

                        // Move past initial moves
                        total_chars_read++;
                       if (total_chars_read >= move_string.length())
                            break;
                        // A second dot, as in "5...", means the next move is black's, and all the
                        // dots are passed.
                        if (in_buff[total_chars_read] == '.') {
                            white_move = false;
                            while(total_chars_read < move_string.length() && in_buff[total_chars_read] == '.')
                                total_chars_read++;
                        }
                    }
                    parse_stage = 6;
                    // Move past a space character
                    if (in_buff[total_chars_read]==' ')
                        total_chars_read++;
                    int move_start_index;
                    if (total_chars_read >= move_string.length())
                        break;
                    // Only one space was skipped, and the token runs from here to the next space.
                    move_start_index = total_chars_read;
                    while(total_chars_read < move_string.length() && in_buff[total_chars_read] != ' ')
                        total_chars_read++;
                    str_len = total_chars_read - move_start_index;
                    if (str_len > 0) {
                        move_str = new String(in_buff, move_start_index, str_len);
                        // For white's move, updateBoardPosition first plays the previous move onto
                        // temp_loc, then the new move is parsed against that board without moving
                        // anything. The empty move_str set afterward tells the black block below
                        // to read black's move from the text that follows.
                        if (white_move == true) {
                            updateBoardPosition(white_move);
                            new_mv = parseMove(move_str, Chessman.WHITE, false);
                            if (new_mv == null)
                                break;
                            else
                                move_str = "";
                            white_move = false;
                            cw_move_list.addMove(new_mv);
                        }
                        // Entered right after white's move. It is also entered directly when dots
                        // marked a black move, and then move_str already holds that move.
                        if (white_move == false) {
                            if (move_str.length() == 0) {
                                while(total_chars_read < move_string.length() && in_buff[total_chars_read] == ' ')
                                    total_chars_read++;
                                parse_stage = 7;
                                // A '$' code between white's and black's moves is skipped,
                                // together with one character after it.
                                if (total_chars_read < move_string.length() && in_buff[total_chars_read] == '$') {
                                    while(total_chars_read < move_string.length() && in_buff[total_chars_read] != ' ')
                                        total_chars_read++;
                                    total_chars_read++;
                                }
                                // Black's move is read only when the next character starts no
                                // comment or variation and the character after it is not '.'. A
                                // '.' there would make it a one-digit move number such as "2.".
                                if (total_chars_read < move_string.length() && in_buff[total_chars_read] != ';' && in_buff[total_chars_read] != '{' && in_buff[total_chars_read] != '(' && in_buff[total_chars_read+1]!='.') {
                                    parse_stage = 8;
                                    move_start_index = total_chars_read;
                                    // A '.' found inside the token marks a longer move number such
                                    // as "12.", so move_str is emptied and the next pass of the
                                    // outer loop reads it as a number.
                                    boolean look_for_next_line = false;
                                    while(total_chars_read < move_string.length() && in_buff[total_chars_read] != ' ' && in_buff[total_chars_read] != '\n') {
                                        if (in_buff[total_chars_read] == '.') {
                                            look_for_next_line = true;
                                            break;
                                        }
                                        total_chars_read++;
                                    }
                                    if (look_for_next_line == false) {
                                        str_len = total_chars_read - move_start_index;
                                        if (str_len > 0) {
                                            move_str = new String(in_buff, move_start_index, str_len);
                                        }
                                    }
                                    else
                                        move_str = "";
                                }
                            }
                            // Black's move is parsed the same way as white's, with the previous
                            // move played onto temp_loc first.
                            parse_stage = 9;
                            if (move_str.length() > 0) {
                                updateBoardPosition(white_move);
                                new_mv = parseMove(move_str, Chessman.BLACK, false);
                                if (new_mv == null)
                                    break;
                                else
                                    white_move = true;
                                cw_move_list.addMove(new_mv);
                            }
                        }
                    }
                }
            }
        }
        catch(Exception e) {System.out.println("parseMoves[" + parse_stage + "]: " + e.toString());}
        // Runs after a caught exception as well, so the working board is empty once parsing ends.
        // A later parseMoves on this object finds no pieces unless setupBoard or parseFEN places
        // them again.
        temp_loc.removeAllElements();
    }

    /**
     * Reads the rest of the stream into one move string for parseMoves and records each line
     * through addComment. A line containing "_setup:" is not move text; the part from its first
     * '.' goes to parseFEN. setupBoard runs only when getInitCount gives 0.
     */
    protected void readMoves(DataInputStream in) {
        String moves_str = "";
        String temp_str = "";
        boolean comment_found = false;
        
        try {
            do {
                temp_str = in.readLine();
                if (temp_str == null)
                    break;
                addComment(temp_str);
                if (temp_str.length() > 0) {
                    if (temp_str.indexOf("_setup:")!=-1) {
                        int startIndex = temp_str.indexOf('.');
                        if (startIndex!=-1) 
                            parseFEN(new String(temp_str.toCharArray(), startIndex, temp_str.length() - startIndex));
                    }
                    else {
                      moves_str += temp_str;
                      //
                      // Check if end of comment exists on this line
                      //
                      if (temp_str.indexOf(';') != -1) {
                        // Adds a ';' that closes the rest-of-line comment for parseMoves, which
                        // reads ';' comments up to the next ';'.
                        moves_str = moves_str + ';';
                      }
                      else if (temp_str.indexOf('{')!=-1 || (comment_found == true && temp_str.indexOf('}')==-1)) {
                            // A '{' with no '}' on its line opens a multi-line comment, and each
                            // later line without '}' continues it. Inside the comment a newline is
                            // kept and no space is added, and a line holding both braces changes
                            // nothing here.
                            if (temp_str.indexOf('}')==-1) {
                              comment_found = true;
                              moves_str += '\n';
                            }
                      }
                      else if (temp_str.indexOf('}') != -1) {
                            // The line holding the closing '}' ends the multi-line state.
                            comment_found = false;
                      }
                      // Outside comments, a space separates this line's last token from the next
                      // line's first token, unless the line already ends in one.
                      if (moves_str.charAt(moves_str.length()-1) != ' ' && comment_found == false)
                        moves_str += ' ';
                    }
                }
            } while(true);
            if (this.getInitCount() == 0)
                setupBoard();
            parseMoves(moves_str, move_list);
        }
        catch(Exception e) {System.out.println(e.toString());}
    }

    //
    // This method will
    // 1. Read Header Section of the file
    // 2. Read Moves of the file
    //
    public void readFile() {
        if (in == null)
            return;
        // The header is read first because both parts take lines from the same stream in order. An
        // exception anywhere returns quietly.
        try {
            //
            // 1. Read Header section of the file
            //
            readHeader(in);
            //
            // 2. Read Moves of the file (includes Main line and all variations)
            //
            readMoves(in);
            in.close();
        }
        catch(Exception e) {
            return;
        }
    }

    /**
     * Returns the working board itself, not a copy; the copy constructor makes its own copies of
     * the entries.
     */
    public Vector getTempLoc() {
        return temp_loc;
    }
    /**
     * Working board of ManLocation entries that parseMove moves, removes and promotes, kept apart
     * from the start position in locations. It is set when the field initializers run, after super
     * returns and before any constructor body here, so each constructor can add to it. Vector(8,
     * 8) starts with room for eight entries and grows by eight.
     */
    protected Vector temp_loc = new Vector(8,8);
}
