package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import garteria.microedition.io.BufferedInputStream;
import garteria.microedition.io.BufferedOutputStream;

public class FileUtil {
public static FileConnection openRead(String path) throws IOException {
return (FileConnection) Connector.open("file://"+path);
}
public static FileConnection openWrite(String path) throws IOException {
return (FileConnection) Connector.open("file://"+path,Connector.READ_WRITE,true);
}
public static boolean exists(String path) throws IOException {
FileConnection fc = openRead(path);
boolean b = fc.exists();
fc.close();
return b;
}
public static byte[] readBytes(FileConnection fc) throws IOException {
DataInputStream dis = new DataInputStream(new BufferedInputStream(fc.openInputStream()));
// The buffer is sized from fileSize cast to int, and readFully fails if fewer bytes arrive.
byte a[] = new byte[(int) fc.fileSize()];
try {
dis.readFully(a);
} finally {
dis.close();
}
return a;
}
public static byte[] readBytes(String path) throws IOException {
FileConnection fc = openRead(path);
try {
return readBytes(fc);
} finally {
fc.close();
}
} 
public static void writeBytes(FileConnection f,byte[] b) throws IOException {
// Delete followed by create in getOs makes the new content replace any old content completely.
if (f.exists()) f.delete(); 
DataOutputStream dos = getOs(f);
dos.write(b);
dos.close();
}
public static void writeBytes(String path, byte[] b) throws IOException {
FileConnection fc = openWrite(path);
if (fc.exists())fc.delete();
writeBytes(fc,b);
fc.close();
}
public static void rename(String path, String to) throws IOException {
FileConnection fc = openRead(path);
if (fc.exists()) fc.rename(to);
fc.close();
}
public static void newdir(String path) throws IOException {
FileConnection fc = openRead(path);
if (!fc.exists()) fc.mkdir();
else if (!fc.isDirectory()) {fc.close();throw new IOException("It is a file:"+path);}
fc.close();
}
public static void create(FileConnection f) throws IOException {
if (f.exists())f.delete(); 
f.create();
}
public static void delete(String path) throws IOException {
FileConnection f = openWrite(path);
if (f.exists()) f.delete();
f.close();
}
public static DataOutputStream getOs(FileConnection f) throws IOException {
create(f);
return new DataOutputStream(new BufferedOutputStream(f.openOutputStream()));
}
public static DataInputStream getIs(String path) throws IOException {
FileConnection fc = openRead(path);
DataInputStream dis = new DataInputStream(new BufferedInputStream(fc.openInputStream()));
fc.close();
return dis;
}
public static DataOutputStream getOs(String path) throws IOException {
FileConnection f = openWrite(path);
DataOutputStream os = getOs(f); f.close();
return os;
}
/**
 * The connection is opened read-write even though only the size is read. Returns -1 if the file
 * cannot be opened.
 */
public static int getSize(String path) {
try {
FileConnection f = openWrite(path);
int k=(int)f.fileSize();
f.close();
return k;
}
catch (IOException e) {}
return -1;
}
/**
 * Thresholds are inclusive and the single decimal digit is truncated. For example, 1024 gives
 * "1024B", and 1536 gives 1536/1024 = 1 with (512*10)/1024 = 5, so "1.5KB".
 */
public static String SizeToStr(long size) {
if (size<=1024) return "".concat(String.valueOf(size)).concat("B");
else if (size<=1024*1024) return new StringBuffer("").append(String.valueOf(size/1024)).append(".").append(String.valueOf((size%1024*10)/1024)).append("KB").toString();
else if (size<=1024*1024*1024) return new StringBuffer("").append(String.valueOf(size/(1024*1024))).append(".").append(String.valueOf((size%(1024*1024)*10)/(1024*1024))).append("MB").toString();
return new StringBuffer("").append(String.valueOf(size/(1024*1024*1024))).append(".").append(String.valueOf((size%(1024*1024*1024)*10)/(1024*1024*1024))).append("GB").toString();
}
public static String getName(String path) {
// The search starts before the last character so a trailing slash is kept. "a/b/" gives "b/" and
// "a/b.txt" gives "b.txt"; with no earlier slash the whole path is returned.
int i = path.lastIndexOf('/',path.length()-2);
if (i!=-1) return path.substring(i+1,path.length());
else return path;
}
public static String getPath(String path) {
// A path ending in "/" is already a directory and is returned unchanged; "a/b.txt" gives "a/" and
// "b.txt" gives "".
if (path.endsWith("/")) return path; 
int i = path.lastIndexOf('/');
if (i!=-1) return path.substring(0,i+1);
else return "";
}
/**
 * Returns "/" for a directory, otherwise the suffix from the last '.' ("pic.png" gives ".png"),
 * otherwise from the last '_' ("data_01" gives "_01"), otherwise ".".
 */
public static String getPostfix(String path)  {
if (path.endsWith("/")) return "/";
String name = getName(path);
int index = name.lastIndexOf('.');
if (index!=-1) return name.substring(index,name.length());
index = name.lastIndexOf('_');
if (index!=-1)return name.substring(index,name.length());
return ".";
}
/**
 * The path must end with "/" because child names are appended to it directly. Entries ending in
 * "/" are subdirectories and are emptied first, because a directory can only be deleted once it is
 * empty.
 */
public static void deletedir(String path) throws IOException {
FileConnection fc = openRead(path);
try {
Enumeration fileList = fc.list("*", true);
while (fileList.hasMoreElements()) {
String fileName = (String) fileList.nextElement();
if (fileName.endsWith("/")) {
deletedir(path + fileName);
} else {
delete(path + fileName);
}
}
delete(path);
} finally {
fc.close();
}
}
/**
 * Creates each level of dir under path, starting at index i. For path "E:/" and dir "a/b/c/" it
 * makes "E:/a/", then "E:/a/b/", then "E:/a/b/c/". A last segment with no trailing slash is never
 * created.
 */
public static void newdirs(String path,String dir,int i) throws IOException {
int index = dir.indexOf("/",i)+1;
String end = dir.substring(i,index);
newdir(path+dir.substring(0,i)+end);
if (!(dir.substring(index).indexOf("/")==-1)) newdirs(path,dir,index);
}
}
