/*
 * Lets a component look up translated text by term, with a default and a language context.
 */
package nop.gui;

public interface Translating {

    public String translate(String term, String defValue);
    public String translate(String term, String defValue, String[] params);
    public void setLanguageContext(String lib, String context);
    
}
