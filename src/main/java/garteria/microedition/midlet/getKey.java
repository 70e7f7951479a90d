/*
 * Captures one input for a text field: the canvas fills the screen and asks for a key. It writes
 * the key code, or "x,y" for a touch, into the field, then shows the form again.
 */
package garteria.microedition.midlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public class getKey extends Canvas {
Form forma;
TextField setfield;
int w,h;
public void paint(Graphics g) {
g.setColor(0x0fffff);
g.fillRect(0,0,w,h);
g.setColor(0);
g.drawString("Press Any Key",w/2,h/2,Graphics.HCENTER|Graphics.BASELINE);
}

public void keyPressed(int keyCode) {
setfield.setString(String.valueOf(keyCode));
MIDlek.display.setCurrent(forma);
}
public void pointerPressed(int x,int y) {
setfield.setString(String.valueOf(x).concat(",").concat(String.valueOf(y)));
MIDlek.display.setCurrent(forma);
}
public getKey(Form forma,TextField setfield) {
this.forma=forma;
this.setfield=setfield;
// Width and height are read after full-screen mode is switched on, so the painted background
// covers the whole display.
setFullScreenMode(true);
w=getWidth();h=getHeight();
}
}
