/*
 * Swing panel that keeps its own language library and context and passes translation requests on
 * to Lang. Set the context before translating, because each translate call replaces the stored
 * context with what Lang.getClassContext returns for the panel's runtime class.
 */
package nop.gui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class TranslatingPanel extends JPanel implements Translating {

    private String languageLibrary;
    private String languageContext;
    
    public TranslatingPanel() {
        super();
    }
    
    public TranslatingPanel(LayoutManager lm) {
        super(lm);
    }
    
    @Override
    public void setLanguageContext(String lib, String context) {
        // Throws if either field is already non-null, which includes a context stored by an
        // earlier translate call.
        if ((languageContext == null) && (languageLibrary == null)) {
            languageContext = context;
            languageLibrary = lib;
        } else {
            throw new IllegalStateException("language context already set");
        }
    }    
    

    @Override
    public String translate(String term, String defValue) {
        languageContext = Lang.getClassContext(getClass(), languageContext, true);    
        return Lang.translate(languageLibrary, languageContext, term, defValue);
    }

    /**
     * Delegates to the string overload after Lang.intToString converts the ints.
     */
    public String translate(String term, String defValue, int ... params) { 
        String[] stringParams = Lang.intToString(params);
        return translate(term, defValue, stringParams);
    }
    
    @Override
    public String translate(String term, String defValue, String... params) {
        languageContext = Lang.getClassContext(getClass(), languageContext, true);    
        return Lang.translate(languageLibrary, languageContext, term, defValue, params);
    }

    
}
