/*
 * Runs SoftLinkTool as a separate Java process on a temporary tree and checks the links it leaves
 * in dst. Each test builds a fresh tree of src and dst, runs the tool with the source, dst and the
 * "ini" type plus optional flags, and requires exit code 0. The tool's printed output, with errors
 * merged in, is then checked along with the files and links on disk.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class SoftLinkToolTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File root, src, dst;

	@Before
	public void makeTree() throws Exception {
		// Canonical paths keep the expected paths built from src and dst comparable with what the
		// tool links and prints.
		root = tmp.getRoot().getCanonicalFile();
		src = new File(root, "src");
		dst = new File(root, "dst");
		new File(src, "sub").mkdirs();
		dst.mkdir();
		// dst/b.ini already exists, so one name clashes, and c.txt is not of the "ini" type.
		for (String name : new String[] {"src/b.ini", "src/sub/a.ini", "src/c.txt", "dst/b.ini"}) {
			new File(root, name).createNewFile();
		}
	}

	// Each run is its own process, as users run it, so the static flags start fresh.
	private String run(String from, String... flags) throws Exception {
		File out = new File(root, "out");
		List<String> cmd = new ArrayList<>(Arrays.asList("java", "-cp", System.getProperty("java.class.path"),
				"SoftLinkTool", from, dst.getPath(), "ini"));
		cmd.addAll(Arrays.asList(flags));
		// Setting the working directory to root lets a relative source like "src" resolve under
		// it, and merging stderr means any error text makes the empty-output checks fail.
		Process p = new ProcessBuilder(cmd).directory(root).redirectErrorStream(true).redirectOutput(out).start();
		assertEquals(0, p.waitFor());
		return new String(Files.readAllBytes(out.toPath()));
	}

	@Test
	public void linksEachFileOfTheType() throws Exception {
		new File(dst, "b.ini").delete();
		// A dangling link now sits where src/b.ini should be linked, so the test checks that the
		// tool replaces it.
		Files.createSymbolicLink(new File(dst, "b.ini").toPath(), new File(root, "gone").toPath());
		assertEquals("", run("src"));
		for (String name : new String[] {"b.ini", "sub/a.ini"}) {
			assertEquals(new File(src, name).toPath(), Files.readSymbolicLink(new File(dst, name).toPath()));
		}
		assertFalse(new File(dst, "c.txt").exists());
	}

	@Test
	public void deleteRemovesTheLinksOnly() throws Exception {
		assertEquals("", run(src.getPath()));
		assertEquals("", run(src.getPath(), "--delete"));
		// After --delete only the created sub directory remains, and it is empty.
		assertEquals("[sub]", Arrays.toString(dst.list()));
		assertEquals(0, new File(dst, "sub").list().length);
		assertTrue(new File(src, "sub/a.ini").exists());
	}

	@Test
	public void debugPrintsWhatItReadsAndDoes() throws Exception {
		String out = run(src.getPath(), "--debug");
		assertTrue(out.contains("input = [" + src + ", " + dst + ", ini, --debug]"));
		assertTrue(out.contains("curFile = " + new File(src, "c.txt")));
		assertTrue(out.contains("targetFile = " + new File(dst, "sub/a.ini")));
	}

	@Test
	public void missingFromCreatesNothing() throws Exception {
		// "none" does not exist under root, yet the run must still exit 0.
		assertEquals("", run("none"));
		assertEquals("[b.ini]", Arrays.toString(dst.list()));
		assertFalse(Files.isSymbolicLink(new File(dst, "b.ini").toPath()));
	}
}
