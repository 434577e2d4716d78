/*
 * Recursively walks a source directory and, for each file whose path ends with the given suffix,
 * places a symbolic link pointing back to it at the same relative path under the target directory.
 * Any existing file or link there is removed first; with --delete only that removal happens.
 */
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

public class SoftLinkTool {
	private static boolean debug = false;
	private static boolean delete = false;
	public static void main(String[] args) {
		if (args.length < 3) {
			// With fewer than three arguments, built-in default paths and the suffix "ini" replace
			// all input.
			args = new String[] {"C:\\Games\\BMS163\\\u811a\u672c\\\u5192\u9669\u5c9b\uff1a\u4f20\u8bf4\u4e16\u754c", "C:\\Games\\BMS163", "ini"};
		}
		
		String from = new File(args[0]).getAbsolutePath();
		String to = args[1];
		String type = args[2];
		
		// Flags are read only from the fourth argument on; unknown ones are ignored.
		for (int i = 3; i < args.length; i++) {
			if (args[i].equals("--debug")) {
				debug = true;
			} else if (args[i].equals("--delete")) {
				delete = true;
			}
		}
		
		if (debug) {
			System.out.println("input = " + Arrays.toString(args));
		}
		
		helper(new File(from), from, to, type);
	}
	
	private static void helper(File parentFile, String from, String to, String type) {
		try {
			if (!parentFile.exists()) {
				return;
			}
			
			File[] files = parentFile.listFiles();
			// listFiles returns null when the path is not a readable directory.
			if (files == null || files.length == 0) {
				return;
			}
			
			for (File f: files) {
				if (debug) {
					System.out.println("curFile = " + f.getPath());
				}
				
				if (f.isDirectory()) {
					helper(f, from, to, type);
				} else if (f.getPath().endsWith(type)) {
					// Mirror the file's path below "from" into "to"
					File targetFile = new File(to + f.getAbsolutePath().substring(from.length()));
					// exists() follows links, so a dangling link reports false; isSymbolicLink
					// covers that case.
					if (targetFile.exists() || Files.isSymbolicLink(targetFile.toPath())) {
						targetFile.delete();
					}
					if (debug) {
						System.out.println("targetFile = " + targetFile.getPath());
					}
					if (!delete) {
						targetFile.getParentFile().mkdirs();
						Files.createSymbolicLink(targetFile.toPath(), f.toPath());
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
