package garteria.microedition.midlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

public class Screenshot implements CommandListener, ItemCommandListener, Exec {
	/**
	 * Screen that both OK and Back return to.
	 */
	Displayable back;
	FileBrowser fb;
	getKey getkey;
	ChoiceGroup[] Escolha;
	public static TextField[] texto;
	/**
	 * Selected indexes of the two popups (type, then level) as of the last update; static, so
	 * every instance shares one copy.
	 */
	public static int[] I;
	public static String level[]={"1","2","3","4","5","6","7","8","9"};
	public Form forma;
	public static String[] S;
	/**
	 * The items must be appended before read runs, so saved values land on live widgets. update
	 * must come after read, so that Back later reverts to the loaded values and not to the
	 * defaults.
	 */
	public void start(Displayable back) {
		this.back=back;
		forma = new Form("nexTech");
		Escolha=new ChoiceGroup[2];
		texto=new TextField[2];
		Escolha[0]= new ChoiceGroup("Screenshot Type",ChoiceGroup.POPUP,new String[]{"OFF","PNG","BMP"},null);
		Escolha[1]= new ChoiceGroup("Compression Level",ChoiceGroup.POPUP,level,null);
		texto[0]= new TextField("Screenshot Button","-10",7,TextField.ANY);
		texto[1]= new TextField("Screenshot Path","E:/UC95SS/",1024,TextField.ANY);
		forma.addCommand(new Command("Back",Command.BACK,0));
		forma.addCommand(new Command("OK",Command.ITEM,0));
		texto[0].setDefaultCommand(new Command("Get Code",Command.ITEM,0));
		texto[0].setItemCommandListener(this);
		texto[1].setDefaultCommand(new Command("Browse",Command.ITEM,0));
		texto[1].setItemCommandListener(this);
		forma.setCommandListener(this);
		for(int i=0;i<Escolha.length;i++)forma.append(Escolha[i]);
		for(int i=0;i<texto.length;i++)forma.append(texto[i]);
		fb=new FileBrowser(forma,texto[1],null,0);
		getkey=new getKey(forma,texto[0]);
		read();
		update();
	}
	public void commandAction(Command c,Item item) {
		String label=c.getLabel();
		// The directory listing is refreshed before the browser is shown, so it reflects the
		// current file system.
		if (label.equals("Browse")) {fb.ShowDir();MIDlek.display.setCurrent(fb);}
		else if (label.equals("Get Code")) MIDlek.display.setCurrent(getkey);
	}
	public void commandAction(Command c,Displayable d) {
		String label=c.getLabel();
		if (label.equals("OK")) MIDlek.display.setCurrent(back);
		else if (label.equals("Back")){restore();MIDlek.display.setCurrent(back);}
	}
	/**
	 * The arrays are created lazily and then overwritten in place, so values from another instance
	 * are replaced by this form's values.
	 */
	public void update() {
		if (S == null) {
			S = new String[2];
		}
		if (I == null) {
			I = new int[2];
		}
		for (int i = 0; i < 2; i++) {
			S[i] = texto[i].getString();
			I[i] = Escolha[i].getSelectedIndex();
		}
	}
	public void restore() {
		// If no snapshot has ever been taken, the form is left as it is.
		if (S == null || I == null) {
			return;
		}
		for (int i = 0; i < 2; i++) {
			texto[i].setString(S[i]);
			Escolha[i].setSelectedIndex(I[i], true);
		}
	}
	/**
	 * Refreshes the snapshot first, then writes a record of two UTF strings (button, path)
	 * followed by two ints (type index, level index); read depends on this order. Any error is
	 * swallowed and nothing is saved.
	 */
	public void writeRMS() {
		update();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(out);
			for (int i = 0; i < 2; i++) {
				dos.writeUTF(texto[i].getString());
			}
			for (int i = 0; i < 2; i++) {
				dos.writeInt(Escolha[i].getSelectedIndex());
			}
			byte[] data = out.toByteArray();
			// The record is written in full before the streams are closed, so the closes cannot
			// affect what is stored.
			MenuExtra.ME.writeRMS(data, 2);
			dos.close();
			out.close();
		} catch (Exception e) {
		}
	}
	/**
	 * With no saved record the defaults from start stay in place. If the data is short or
	 * malformed, fields already read keep their new values and the rest keep their defaults.
	 */
	public void read() {
		byte[] data = MenuExtra.ME.readRMS(2);
		if (data == null) {
			return;
		}
		try {
			ByteArrayInputStream stream = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(stream);
			for (int i = 0; i < 2; i++) {
				texto[i].setString(dis.readUTF());
			}
			for (int i = 0; i < 2; i++) {
				Escolha[i].setSelectedIndex(dis.readInt(), true);
			}
		} catch (Exception e) {
		}
	}
	public void show() {
		MIDlek.display.setCurrent(forma);
	}
}
