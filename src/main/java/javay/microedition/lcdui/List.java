package javay.microedition.lcdui;

/**
 * The MIDP List, under the name the suite's screens extend and create.
 */
public class List extends javax.microedition.lcdui.List {

    public List(String title, int listType) {
        super(title, listType);
    }
}
