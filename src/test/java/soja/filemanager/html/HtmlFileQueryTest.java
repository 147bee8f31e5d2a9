/*
 * Builds a small tree of pages in a temporary folder and lists it with HtmlFileQuery. Only files
 * whose extension passes the filter are listed, each with its title text, its URL under the prefix
 * and the SUBDIR marker taken from an HTML comment. The list is then narrowed by file name, by
 * text and by leaving out subfolders. DirectoryFilter and ExtensionFileFilter are then checked
 * directly.
 */
package soja.filemanager.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import soja.filemanager.DirectoryFilter;
import soja.filemanager.ExtensionFileFilter;

public class HtmlFileQueryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Written in GBK, so the Chinese title must come back unchanged only if the query reads titles
	 * in that charset.
	 */
	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("GBK"));
	}

	/**
	 * Gives one line per file with name, title, URL and sub-dir joined by |, so a whole listing
	 * compares as one string.
	 */
	private static String describe(FileInfo[] files) {
		StringBuffer lsb_Files = new StringBuffer();
		for (int i = 0; i < files.length; i++) {
			lsb_Files.append(files[i].getFileName()).append("|").append(files[i].getFileText()).append("|")
					.append(files[i].getFileUrl()).append("|").append(files[i].getSubDir()).append("\n");
		}
		return lsb_Files.toString();
	}

	@Test
	public void listsTheFilesAndSubFoldersThatPassTheFilters() throws Exception {
		File lf_Root = folder.newFolder("html");
		write(new File(lf_Root, "a.html"), "<html><head><title>帮助</title></head>\n<!--SUBDIR>Guide</SUBDIR-->\n</html>");
		// The title uses upper-case tags and spans a line break, and it comes back as Betapage
		// with the break dropped.
		write(new File(lf_Root, "b.htm"), "<HTML><TITLE>Beta\npage</TITLE>");
		// c.txt has a title but an extension the filter does not pass.
		write(new File(lf_Root, "c.txt"), "<title>Text</title>");
		write(new File(lf_Root, "sub/d.html"), "<title>Delta</title>");

		// Extensions are separated by ; and may be written with or without the dot.
		HtmlFileQuery lq_Query = new HtmlFileQuery().setRootName(lf_Root.getPath()).setFilter(".html;htm").setIncludeSubDir(true)
				.setUrlPrefix("http://www.docs.example:8080/html");
		// d.html in sub is named without its folder, while its URL keeps /sub/.
		assertEquals("/a.html|帮助|http://www.docs.example:8080/html/a.html|Guide\n"
				+ "/b.htm|Betapage|http://www.docs.example:8080/html/b.htm|\n"
				+ "/d.html|Delta|http://www.docs.example:8080/html/sub/d.html|\n", describe(lq_Query.getFiles()));
		// The name match ignores case, so "A." finds a.html; filters stay set on the query until
		// they are changed.
		assertEquals("/a.html", describe(lq_Query.setFileInclude("A.").getFiles()).split("\\|")[0]);
		// An empty name filter matches every file again, and the text match ignores case too.
		assertEquals("/b.htm", describe(lq_Query.setFileInclude("").setTextInclude("beta").getFiles()).split("\\|")[0]);
		// Without subfolders d.html drops out, leaving a.html and b.htm.
		assertEquals(2, lq_Query.setTextInclude(null).setIncludeSubDir(false).getFiles().length);

		// DirectoryFilter takes names separated by | and matches them without regard to case.
		assertTrue(new DirectoryFilter("doc|SUB").accept(new File(lf_Root, "sub")));
		// A plain file is refused even by "*".
		assertFalse(new DirectoryFilter("*").accept(new File(lf_Root, "c.txt")));
		// ExtensionFileFilter takes extensions separated by |, with the dot optional.
		assertTrue(new ExtensionFileFilter("doc|.txt").accept(new File(lf_Root, "c.txt")));
		assertFalse(new ExtensionFileFilter("doc|txt").accept(new File(lf_Root, "a.html")));
	}
}
