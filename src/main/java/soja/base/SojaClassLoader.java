/*
 * Custom class loader: for names beginning with "soja." it prints a trace line to standard output,
 * then resolves the class through the inherited findClass, as it does for every other name.
 * loadClassData reads one fixed class file into a byte array.
 */
package soja.base;

import java.io.File;
import java.io.FileInputStream;

public class SojaClassLoader extends ClassLoader {

	public SojaClassLoader() {
		super();
	}

	public SojaClassLoader(ClassLoader parent) {
		super(parent);
	}

	public Class findClass(String name) throws ClassNotFoundException  {
		Class clazz = null;
		if (name != null && name.startsWith("soja.")) {
			byte[] b = null;
			System.out.println(new StringBuffer(".... SojaClassLoader: ").append(name).toString());
			if (b == null) {
				// 未成功，则调用父类的findClass()方法
				clazz = super.findClass(name);
			} else {
				clazz = defineClass(name, b, 0, b.length);
			}
		} else {
			clazz = super.findClass(name);
		}
		return clazz;
	}

	public byte[] loadClassData(String name) {
		byte[] b = null;
		try {
			// 若要查找自定义的类文件，则替换下列File路径值
			FileInputStream fis = new FileInputStream( new File("D:/projects/target/classes/test/soja/TestMem.class"));
			java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
			while (true) {
				// Reads one byte at a time until read returns -1 at end of stream; on an
				// IOException the stack trace is printed and null is returned.
				int ch = fis.read();
				if (ch == -1) break;
				baos.write(ch);
			}
			b = baos.toByteArray();
		} catch (java.io.IOException ex) {
			ex.printStackTrace();
		}
		return b;
	}
}
