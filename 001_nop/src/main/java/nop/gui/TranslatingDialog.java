/*
 * Swing dialog that keeps its own language library and context and passes translation requests on
 * to Lang. The context should be set once, before the first translate call, because each translate
 * call first runs the stored context through Lang.getClassContext with the dialog's runtime class
 * and stores whatever comes back.
 */
package nop.gui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.JDialog;

public class TranslatingDialog extends JDialog implements Translating {

    private String languageLibrary;
    private String languageContext;
    
    public TranslatingDialog(Dialog owner) throws HeadlessException {
        super(owner);
    }

    public TranslatingDialog(Dialog owner, String title, boolean modal) throws HeadlessException {
        super(owner, title, modal);
    }

    public TranslatingDialog(Frame owner, String title, boolean modal) throws HeadlessException {
        super(owner, title, modal);
    }

    public TranslatingDialog(Frame owner) throws HeadlessException {
        super(owner);
    }
    
    @Override
    public void setLanguageContext(String lib, String context) {
        // Both fields must still be null. Passing two nulls leaves them null, so a later call is
        // still allowed; once translate has stored a non-null context, this throws.
        if ((languageContext == null) && (languageLibrary == null)) {
            languageContext = context;
            languageLibrary = lib;
        } else {
            throw new IllegalStateException("language context already set");
        }
    }    
    

    @Override
    public String translate(String term, String defValue) {
        // The result replaces the stored context, so each call feeds the previous result back in
        // as input.
        languageContext = Lang.getClassContext(getClass(), languageContext, true);    
        return Lang.translate(languageLibrary, languageContext, term, defValue);
    }

    /**
     * The ints are turned into strings by Lang.intToString and handed to the string overload, so
     * both overloads go through the same context update.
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
