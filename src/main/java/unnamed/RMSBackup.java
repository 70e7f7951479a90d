/*
 * Lists this suite's record stores in a multi-select list and backs the marked stores up to a
 * file, restores stores from such a file, or deletes the marked stores. The backup format is a
 * marker int and a store count, then for each store its UTF name and next record ID, followed by
 * one entry per record ID: the ID, then '+' with a length and bytes, or '-' for an ID that could
 * not be read. Restore rebuilds each store with one record per ID, in order, so that the original
 * record IDs are reproduced. Results and errors are shown in an alert that returns to the list.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class RMSBackup extends MIDlet implements CommandListener {
  Display tela;
  Form forma;
  List list;
  TextField texto;
  Command Backup,Restore,Exit,Back,delete;
  String NomeDoApp,URL;
  String[] storeNames,selectedNames;
  /**
   * Records which command, Backup or Restore, was added to the form, so Back knows which one to
   * take off again.
   */
  boolean backupMode = false;
  boolean removed = false;
  public RMSBackup(){
    this.tela = Display.getDisplay(this);
    this.NomeDoApp=this.getAppProperty("MIDlet-Name");
    this.list = new List(NomeDoApp, Choice.MULTIPLE);
    this.Exit=new Command("Exit", Command.EXIT, 1);
    this.Backup=new Command("Backup",Command.ITEM, 0);
    this.delete=new Command("Delete",Command.ITEM, 0);
    this.Restore=new Command("Restore",Command.ITEM, 0);
    this.list.addCommand(this.Backup);
    this.list.addCommand(this.Restore);
    this.list.addCommand(this.delete);
    this.list.addCommand(this.Exit);
    this.list.setCommandListener(this);
    this.Back=new Command("Back",Command.CANCEL, 1);
    this.forma=new Form(this.NomeDoApp);
    // Default file path is the platform-specific root from model plus the MIDlet name and ".sav".
    this.texto=new TextField("URL:",this.model().concat(this.NomeDoApp).concat(".sav"),50,TextField.ANY);
    this.forma.append(texto);
    this.forma.addCommand(this.Back);
    this.forma.setCommandListener(this);
    this.loadRMS();
    this.tela.setCurrent(this.list);
  }
  /**
   * Backup and Delete are taken off while the list is filled and put back afterwards. If there are
   * no stores, the early return leaves them off, and the list offers only Restore and Exit.
   */
  protected void loadRMS(){
     if (!removed) {
      this.list.removeCommand(Backup);
      this.list.removeCommand(delete);
      removed = true;
     }
     try {
      this.storeNames = RecordStore.listRecordStores();
      if(this.storeNames == null) return;
      for(int i = 0; i < storeNames.length; i++) this.list.append(storeNames[i], null);
     }catch (Exception e){}
     if (removed) {
      this.list.addCommand(Backup);
      this.list.addCommand(delete);
      removed = false;
     }
  }
  protected void getSelected(){
    Vector temp = new Vector();
    // List positions match storeNames, because every refresh clears the list before loadRMS
    // appends the names in the same order. selectedNames is set to null when nothing is marked.
    for(int i = 0; i < this.storeNames.length; i++) if(list.isSelected(i))temp.addElement(this.storeNames[i]);
    this.selectedNames=null;
    if(temp.isEmpty()) return;
    this.selectedNames = new String[temp.size()];
    temp.copyInto(selectedNames);
    temp.removeAllElements();
    temp = null;
  }
  protected void save(){
    try {
      FileConnection fcon = (FileConnection)javax.microedition.io.Connector.open("file:///".concat(URL));
      if (fcon.exists()) fcon.delete();
      fcon.create();
      DataOutputStream dos = fcon.openDataOutputStream();
      // Marker constant that restore checks before reading anything else.
      dos.writeInt(0x524D5300);
      dos.writeInt(this.selectedNames.length);
      for(int i = 0; i < this.selectedNames.length; i++){
        RecordStore r =  RecordStore.openRecordStore(this.selectedNames[i], false);
        // Writing the next record ID lets restore walk every ID from 1 up to it, including IDs
        // whose records were deleted.
        int records = r.getNextRecordID();
        dos.writeUTF(this.selectedNames[i]);
        dos.writeInt(records);
        // Reading a deleted ID throws, so the catch writes '-' and the slot is kept. For example,
        // with IDs 1 and 3 present and next ID 4, the file holds 1 '+', 2 '-', 3 '+'.
        for(int j = 1; j < records; j++) try{
          byte[] data =new byte[r.getRecordSize(j)];
          r.getRecord(j,data,0);
          dos.writeInt(j);
          dos.writeChar('+');
          dos.writeInt(data.length);
          dos.write(data,0,data.length);
        }catch (Exception e){
          dos.writeInt(j);
          dos.writeChar('-');
        }
        r.closeRecordStore();
      }
      dos.close();
      fcon.close();
      this.msg("Saved Successfully");
    }catch (Exception e){this.msg(e.toString());}
  }
  protected void restore(){
    try {
      FileConnection fcon = (FileConnection)javax.microedition.io.Connector.open("file:///".concat(URL));
      if (!fcon.exists()) {fcon.close();this.msg("Backup Not Exist");return;}
      DataInputStream dis = fcon.openDataInputStream();
      if (dis.readInt()!= 0x524D5300) {dis.close();fcon.close();this.msg("Not a Backup");return;}
      int storecount=dis.readInt();
      for(int i= 0; i < storecount; i++){
        String name = dis.readUTF();
        // Any existing store of that name is removed first, so the new store starts empty with
        // record IDs from 1; a missing store is not an error.
        try{ RecordStore.deleteRecordStore(name);}catch (Exception e){}
        RecordStore r = RecordStore.openRecordStore(name,true);
        int records = dis.readInt();
        for(int j = 1; j < records; j++) {
          dis.readInt();
          char sit=dis.readChar();
          // An empty record is added for every ID so the next ID keeps step with the file. Entries
          // marked '-' are then deleted, leaving the same gaps as the original.
          int k = r.addRecord(null, 0, 0);
          if(sit=='+'){
            byte[] data=new byte[dis.readInt()];
            dis.readFully(data, 0, data.length);
            r.setRecord(k,data,0,data.length);
          }else r.deleteRecord(k);
        }
        r.closeRecordStore();
      }
      dis.close();
      fcon.close();
      this.msg("Restored successfully");
    }catch (Exception e){this.msg(e.toString());}
  }
  protected void msg(String msg){
    Alert MSG = new Alert("ALERT");
    MSG.setTimeout(Alert.FOREVER);
    MSG.setString(msg);
    this.tela.setCurrent(MSG,list);
  }
  public void commandAction(Command command,Displayable d) {
    if (d==this.list){
      if (command==Backup) {
        // Form commands are added on entry and removed on leaving, so the form carries only the
        // action that was chosen.
        this.forma.addCommand(this.Backup);
        this.backupMode = true;
        this.tela.setCurrent(forma);
      }
      else if (command==Restore) {
        this.forma.addCommand(this.Restore);
        this.backupMode = false;
        this.tela.setCurrent(forma);
      }
      else if (command==Exit) {
        destroyApp(true);
        this.notifyDestroyed();
      }
      else if (command==this.delete) {
        this.getSelected();
        if (this.selectedNames == null) this.msg("No RMS Marked");
        else delete();
      }
    }else if (d==this.forma){
      if (command==Backup) {
        this.URL=this.texto.getString();
        this.getSelected();
        this.forma.removeCommand(Backup);
        if (this.selectedNames == null) this.msg("No RMS Marked");
        else save();
      }
      else if (command==Restore) {
        this.URL=this.texto.getString();
        this.forma.removeCommand(Restore);
        this.restore();
        // The list is rebuilt after restore because restore may create stores that were not listed
        // before.
        this.list.deleteAll();
        loadRMS();
        System.gc();
      }
      else if (command==Back) {
        if (this.backupMode) this.forma.removeCommand(Backup);
        else this.forma.removeCommand(Restore);
        this.tela.setCurrent(this.list);
      }
    }
  }
  protected void delete(){
    try {
      for(int i = 0; i < this.selectedNames.length; i++) RecordStore.deleteRecordStore(this.selectedNames[i]);
      this.list.deleteAll();
      this.loadRMS();
    }catch (Throwable t){this.list.deleteAll();this.loadRMS();this.msg(t.toString());return;}
    this.msg("Deleted Successfully");System.gc();
  }
  /**
   * Chooses the default root from substrings of the lowercased microedition.platform property,
   * falling back to "E:/".
   */
  protected String model(){
    String platform =System.getProperty("microedition.platform").toLowerCase();
    if (platform.indexOf("lg")!=-1) return "card/";
    if (platform.indexOf("samsung")!=-1) return "memorycard/";
    return "E:/";
  }
  public void startApp() { }
  public void pauseApp() { }
  public void destroyApp(boolean unconditional) { }
}
