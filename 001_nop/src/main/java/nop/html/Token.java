package nop.html;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Ein Token in einem von<br>
 * &lt;html&gt;&lt;head&gt;&lt;title&lt;TEXT&lt;/title&gt;&lt;/head&gt;
 * &lt;body bgcolor="#FFFFFF"&gt;&lt;p&gt;&lt;img src="bild"&gt;
 * &lt;br&gt;Inhalt für Lieschen Müller&lt;br&gt;
 * &lt;h1&gt;A simple text&lt;/h1&gt;
 * &lt;br&gt;&lt;br&gt;&lt;br&gt;&lt;br&gt;&lt;br&gt;&lt;br&gt;&lt;br&gt;
 * &lt;/p&gt;
 * &lt;p&gt;ipsum&lt;br&gt;&lt;/p&gt;
 * &lt;/body&gt;&lt;/html&gt;
 */
public class Token {
    
    /** character content of current token, a tag or just a text part */
    private String text;
    /** true if current Token is a &lt;tag&gt; */
    private boolean tag;
    
    /**
     * Shared by all tokens, so getDecodedText must not run in several threads at once.
     */
    private static StringBuffer decoded = new StringBuffer(100);
    
    /**
     * Übersetzungstabelle für benannte Escapes in einem HTML-Dokument,
     * z.B. &amp;amp; wird zu '&amp;'.
     */
    private static SortedMap trans = new TreeMap ();
    static {
        // Escape names are case-sensitive and looked up in this table as written.
        trans.put ("Auml", "Ä"); 
        trans.put ("auml", "ä"); 
        trans.put ("Ouml", "Ö"); 
        trans.put ("ouml", "ö"); 
        trans.put ("Uuml", "Ü"); 
        trans.put ("uuml", "ü"); 
        trans.put ("iuml", "ï"); 
        trans.put ("szlig", "ß"); 
        
        
        
        trans.put ("nbsp", " "); //non breaking space
        
        trans.put ("Aacute", "Á"); 
        trans.put ("amp", "&");
        trans.put ("aacute", "á"); 
        trans.put ("aring", "å"); //lateinisches kleines a mit Ring
        trans.put ("ccedil", "ç"); //lateinisches kleines c mit Cedilla unter dem C
        trans.put ("egrave", "è"); 
        trans.put ("eacute", "é"); 
        trans.put ("iacute", "í"); 
        trans.put ("laquo", "'"); //linkes Anführungszeichen
        trans.put ("oslash", "ø"); 
        trans.put ("quot", "'"); //Anführungszeichen
        trans.put ("raquo", "'"); //rechtes Anführungszeichen
        trans.put ("uacute", "ú"); 
        trans.put ("oacute", "ó"); 
        trans.put ("euml", "ë"); 
        trans.put ("agrave", "à"); 
        trans.put ("ocirc", "ô"); 
        trans.put ("ecirc", "ê"); 
        trans.put ("icirc", "î"); 
        
        
        trans.put ("ndash", "-"); //Gedankenstrich, als Bindestrich wiedergegeben
        trans.put ("rsquo", "'");
        trans.put ("bdquo", "'");
        trans.put ("ldquo", "'");
        
        trans.put ("euro", "€"); //Zeichen für das Euro
        trans.put ("bull", "•"); //großer Punkt als Aufzählungszeichen
        trans.put ("lsquo", "'"); //linkes ''- Zeichen
    }
    
    /** for detected unknown escapes collected for analysis */
    private static ArrayList unknown = new ArrayList ();
    
    /**
     * Create a token with the given content.
     * 
     * @param newText content of Token
     * @param newTag true if token ist tag
     */
    public Token(String newText, boolean newTag) {
        text = newText;
        tag = newTag;
    }
    
    /**
     * Create new empty token.
     */
    public Token() {
        text = null;
        tag = false;
    }
    
    /**
     * Fill token with content and tag indication.
     * 
     * @param newText new current text
     * @param newTag true, if it is a tag
     * @return {@code this}
     */
    public Token setContent(String newText, boolean newTag) {
        text = newText;
        tag = newTag;
        return this;
    }
    
    /**
     * Return true if current Token is a tag.
     * 
     * @return true if current token is a tag
     */
    public boolean isTag() {
        return tag;
    }
    
    /**
     * Liefert Text des Tokens.
     * 
     * @return Inhalt des aktuellen Tokens
     */
    public String getText() {
        return text;
    }
    
 
    
    /**
     * Replace all numeric escapes like &amp;#65; and named escapes like &amp;amp; in the html-string.
     * 
     * @return current text with escape sequences replaced
     */
    public String getDecodedText() {
        // Decodes in place: the result replaces text, so a second call decodes again, e.g.
        // "&amp;lt;" becomes "&lt;" and then "<". Example: "a&amp;b&#65;" gives "a&bA".
        int pos = text.indexOf("&"), 
        endPos = 0; 
        if (pos >= 0) {            
            decoded.setLength(0); //reset temp buffer
            for (;pos >= 0; pos = text.indexOf("&", endPos)) {
                decoded.append(text.substring(endPos, pos));
                endPos = text.indexOf(";", pos);
                if (endPos < 0) { //only unfinished escape, no ; - keep rest as is
                    endPos = pos;
                    break;                    
                }                
                String escape = text.substring(pos+1, endPos);
                // A bare '&', such as in "Tom & Jerry;", stays as it is and the search goes on
                // after it.
                if (!escape.matches("#?\\w+")) {
                    decoded.append('&');
                    endPos = pos + 1;
                    continue;
                }
                // Only decimal numeric escapes of a valid code point are handled here; "#x41"
                // fails the digit test, is looked up by name and ends as unknown.
                int code = escape.matches("#\\d{1,7}") ? Integer.parseInt(escape.substring(1), 10) : -1;
                if (Character.isValidCodePoint(code)) {  
                    decoded.appendCodePoint(code);
                } else {
                    Object val = trans.get(escape);
                    if (val != null) {                  
                        decoded.append(val); 
                    } else {
                        // Unknown names appear in the output as [?name].
                        decoded.append( "[?" );
                        decoded.append( escape );
                        decoded.append( "]" );
                        // Each unknown name is recorded once, for dumpUnknownEscapes.
                        if (!unknown.contains(escape)) {                       
                            unknown.add(escape);                      
                        }
                    }
                }
                // Skips the ';' so the next search and copy start after it.
                endPos++;
            }
            // Copies the text after the last escape, or everything from an unfinished '&' on.
            decoded.append(text.substring(endPos));
            text = decoded.toString();
        }
        return text;
    }

    public String toString() {
        return text;
    }
    
    /**
     * Gesammelte unbekannte Escapes ausgeben.
     */
    public static void dumpUnknownEscapes() {
        for (int i=0; i<unknown.size(); i++) { 
            System.out.println("Unkown escape: "+unknown.get(i));
       }
    }
    
    
    
    
}
