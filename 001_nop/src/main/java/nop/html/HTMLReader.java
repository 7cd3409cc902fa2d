package nop.html;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import nop.Log;

public class HTMLReader {

    private final int BUF_LEN = 1024;
    private char[] readBuf;
    private int curPos;
    private int length;
    private StringBuffer txt;
    private char separator;
    private BufferedReader in;
    private Token cur;
    private String lastToken;
    
    /**
     * Reads the first token at once, so get() works right after construction. If the file cannot
     * be opened, in stays null and good() is false.
     */
    public HTMLReader(File file) {
        try {
            readBuf = new char[BUF_LEN];
            in = new BufferedReader(new FileReader(file)); // create
            // -1 means the buffer must be refilled before scanning continues.
            curPos = -1;        
            length = 0;
            // Scanning starts outside a tag, so text before the first '<' is a text token.
            separator = '<';
            lastToken = null;
            txt = new StringBuffer(BUF_LEN);
            cur = new Token();
            getNextToken(null);
        } catch (IOException ioe) {
            Log.fileLog("opening file "+file.getPath(), ioe);
        }
    }
    
     /**
     * Close reader even if it (end reader) is already closed. Will never cause any irritation.
     */
    public void close() {
        if (in != null)
            try {
                in.close();
            } catch (Exception ex) {
                Log.fileLog("closing reader", ex);
            }
        in = null; //also mark as closed at once
    }
       
    /**
     * Private method to read next token and put into member {@code cur}. Works on separators &lt; and &gt;.
     * If {@code suche} not {@code null} only text starting with string {@code suche} will put into {@code cur}.
     * At end of file, {@code in} will be set to {@code null}.
     * 
     * @param suche token to search or null if next token wanted
     */
    private void getNextToken(String suche) {
        // Text between '>' and '<' becomes a text token, and text between '<' and '>' a tag token
        // without the brackets; the separator alternates after each one. Fragments split across
        // buffer refills are joined in txt. suche is matched as a case-insensitive prefix.
        boolean found=false;
        int lenSearch = 0; // speed up
        if (suche != null) lenSearch = suche.length();
        
        while (!found) {
            if (curPos == -1) {
                try {
                    length = in.read(readBuf);
                } catch (Exception e) {
                    length = -1;
                }
                // At end of input the reader is closed and set to null; get() then returns null.
                if (length < 0) {
                    try {
                        in.close();
                    } catch (Exception ex) {
                        Log.fileLog("closing reader", ex);
                    }
                    in = null; //do not open reader again!
                    return; //nothing more to read
                }
            }
            // Steps over the separator found on the last pass, or to index 0 after a refill.
            curPos++;
            int pos = indexOf(separator, curPos);
            if (pos >= 0) {
                txt.append(readBuf, curPos, pos - curPos);
                cur.setContent(txt.toString(), false); //for testing set current fragment to read
                if ((txt.length() > 0)                 //empty text is never a result
                  && ((suche == null)                  //next token wanted
                    || ((txt.length() >= lenSearch)    //fixed token wanted (matchable)
                      && txt.substring(0, lenSearch).equalsIgnoreCase(suche)))) { //fixed token found
                    if (separator == '<') {
                        // nur schreiben, wenn es mehr als blanks sind
                        for (int i = 0; i < txt.length(); i++) {
                            char c = txt.charAt(i);
                            if ((c != ' ') && (c != '\t')) {
                                cur.setContent(txt.toString(), false);
                                found=true;
                                break;
                            }
                        }
                    } else {
                        cur.setContent(txt.toString(), true);
                        found=true;
                    }
                }
                txt.setLength(0);
                if (separator == '<') separator = '>';
                else separator = '<';
            } else {
                // No separator left in the buffer: keep the rest and refill on the next pass.
                txt.append(readBuf, curPos, length - curPos);
            }
            curPos = pos;
        }
    }
    
    
    /**
     * internal method to instead of {@code String#indexOf}
     * 
     * @param c char to scan for
     * @param start start position in {@code readBuf}
     * @return result as in {@code String#indexOf()} behavior
     */
    private int indexOf(char c, int start) {
        // Scans only up to length, the count of the last read, so older buffer content beyond it
        // is ignored.
        for (int i = start; i < length; i++) if (readBuf[i] == c) return i;
        return -1;
    }
    
    /**
     * Ist aktueller Token ein &lt; tag &gt;.
     * 
     * @return true, wenn aktueller Token ein &lt;tag&gt ist
     */
    public boolean isTag() {
        return cur.isTag();
    }

    /**
     * Get current fragment content.
     * If current token is a tag its text is returned as is, otherwise with escapes decoded.
     *
     * @return current fragment or null if reader is closed
     */
    public String get() {
        if (in != null) {
            if (cur.isTag()) return cur.getText();
            else return cur.getDecodedText();
        } else {
            return null;
        }
    }
    
    /**
     * Attribut Wert herausholen, der nach dem String  ermittelt werden soll,
     * z.B. soll aus {@code <table about="course" id="kk0:...">} 
     * der Wert {@code course} zurückgegeben.
     *
     * @param attr name of wanted attribute
     * @return content from current tag.
     */
    public String getAttribute(String attr) {
        // Attribut Wert herausholen, der nach dem String parameter ermittelt werden soll,
        // sein soll z.B. course, wenn der attr-prefix "about=\"" ist.
        String txt = get();
        // Example: for tag text table about="course" id="kk0" and attr "about", the first quote
        // after the name opens the value and the next one closes it, giving course. Returns null
        // if attr is absent or its value is not quoted.
        int pos = txt.indexOf(attr);
        if (pos >= 0) {
            pos = txt.indexOf("\"", pos+1);
            int end = txt.indexOf("\"", pos+1);
            if ((pos > 0) && (end > 0)) return txt.substring(pos+1, end);
        }
        return null;
    }

    /**
     * Liefert den naechsten Token als String zurück.
     * 
     * @return naechster Token
     */
    public String getNext() {
        // The token being left is kept in lastToken for getContextInformation.
        saveLastToken();
        getNextToken(null);
        return get();
    }        
    
    /**
     * Speichem aktuellen Token als vergangenen Token.
     */
    private void saveLastToken() {
        lastToken = cur.getText();        
    }
    
    /**
     * Liefert den naechsten Token, der nicht ein tag ist, als String zurück.
     * 
     * @return naechster Token
     */
    public String getNextText() {
        saveLastToken();
        moveNextText(null);
        return get();
    }
    
    /**
     * Zieht Tokenstream auf naechsten Text, der nicht ein Tag ist.
     * Wenn kein weiterer Text gefunden wird, wird der Reader auf null gesetzt.
     */
    private void moveNextText(String suche) {
        // Stops on the first text token; at end of input in becomes null and the loop ends.
        while (in != null) {
            getNextToken(suche);
            if (!cur.isTag()) break;
        }
    }
    
    /**
     * Liefert den naechsten Token, der ein tag ist, als String zurück.
     * 
     * @return naechster Token
     */
    public String getNextTag() {
        saveLastToken();
        moveNextTag(null);
        return get();
    }

    /**
     * Zieht Tokenstream auf den naechsten Tag, der mit {@code suche} beginnt.
     * 
     * @param suche Token wanted
     * @return true, wenn der Reader noch nicht am Ende ist
     */
    public boolean findTag(String suche) {
        saveLastToken();
        moveNextTag(suche);
        // false means the input ended before a match.
        return in != null;
    }

    /**
     * Moves to the next text token starting with suche, ignoring case; returns false if the input
     * ended first.
     */
    public boolean findText(String suche) {
        saveLastToken();
        moveNextText(suche);
        return in != null;
    }
    
    /**
     * Zieht Tokenstream auf naechsten Tag.
     * Wenn kein weiterer Tag gefunden wird, wird der Reader auf null gesetzt.
     */
    private void moveNextTag(String suche) {
        while (in != null) {
            getNextToken(suche);
            if (cur.isTag()) break;
        }
    }
    
    /**
     * Ist im Reader noch was gutes?
     * 
     * @return true, reader {@code in} ist nicht null
     */
    public boolean good() {
        return in != null;
    }
    
    
    /**
     * String zur Kontextbeschreibung bei Fehlerausgaben
     * 
     * @return current token content
     */
    public String getContextInformation() {
        if (good()) return "current token: " + get() + "last token:    "+lastToken;
        else return "reader closed";
    }
   
    
    
    
}
