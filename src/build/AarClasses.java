/*
 * Copies every entry inside each .aar's classes.jar into outDir under its inner path, so later
 * steps see the library classes as loose files. Existing files are replaced, so a class found in
 * several AARs keeps the copy written last.
 */
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step: puts the classes of each AAR in a folder (the support library comes only as AARs) into the class output.
 * Usage: java src/build/AarClasses.java aarDir outDir
 */
public class AarClasses {

	public static void main(String[] args) throws Exception {
		File[] aars = new File(args[0]).listFiles((dir, name) -> name.endsWith(".aar"));
		Path out = new File(args[1]).toPath();
		// listFiles gives null when aarDir is missing or is not a folder; nothing is then copied
		// and the step still ends normally.
		for (File aar : aars == null ? new File[0] : aars) {
			try (ZipFile zip = new ZipFile(aar)) {
				ZipEntry jar = zip.getEntry("classes.jar");
				if (jar == null) {
					continue;
				}
				try (ZipInputStream classes = new ZipInputStream(zip.getInputStream(jar))) {
					for (ZipEntry e; (e = classes.getNextEntry()) != null;) {
						// normalize folds "..", so an entry such as "../x.class" resolves outside
						// outDir, fails startsWith and is skipped. Directory entries are skipped
						// too; createDirectories makes their folders.
						Path target = out.resolve(e.getName()).normalize();
						if (!e.isDirectory() && target.startsWith(out)) {
							Files.createDirectories(target.getParent());
							// Copying from the ZipInputStream reads only the current entry, up to
							// its end.
							Files.copy(classes, target, StandardCopyOption.REPLACE_EXISTING);
						}
					}
				}
			}
		}
	}
}
