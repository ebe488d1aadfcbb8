/*
 * Pins resource ids for aapt. readR collects each int field of every nested class of R.java except
 * styleable. main then walks resDir to gather which resources exist: the files of each folder, the
 * entries of values files through readValues, and each @+id name written in XML text. It writes a
 * public line for each one that R.java knows, under the same type and name. Names that R.java
 * lacks are printed to stderr and make the process exit with status 1, after public.xml has been
 * written.
 */
import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Build step: writes values/public.xml so that aapt gives each resource of src/main/res the id that R.java holds.
 * Usage: java src/build/PublicXml.java R.java resDir outDir
 */
public class PublicXml {

	private static final Pattern CLASS = Pattern.compile("public static final class (\\w+)");
	/**
	 * Only plain decimal or 0x hex literals match; a field whose value is written any other way is
	 * not read.
	 */
	private static final Pattern FIELD = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
	private static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

	public static void main(String[] args) throws Exception {
		Map<String, Map<String, Integer>> r = readR(new File(args[0]));
		// Maps each type to a sorted set of names (key and value are the same), so output is
		// ordered by type and then name, and a name defined in values and values-en counts once.
		Map<String, Map<String, String>> defined = new TreeMap<>();
		File[] dirs = new File(args[1]).listFiles();
		if (dirs != null) {
			for (File dir : dirs) {
				File[] files = dir.listFiles();
				if (files == null) {
					continue;
				}
				// Qualifiers are dropped: drawable-hdpi counts as drawable, values-zh as values.
				String type = dir.getName().split("-")[0];
				for (File f : files) {
					if (type.equals("values")) {
						readValues(f, defined);
					} else {
						// The name is everything before the first dot, so icon.9.png gives icon.
						String name = f.getName().substring(0, f.getName().indexOf('.'));
						// mipmap files are recorded as drawable, so their id is looked up in
						// R.java's drawable class.
						put(defined, type.equals("mipmap") ? "drawable" : type, name);
						if (f.getName().endsWith(".xml")) {
							// Every @+id/name anywhere in the file's text counts as an id,
							// comments included.
							Matcher m = NEW_ID.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
							while (m.find()) {
								put(defined, "id", m.group(1));
							}
						}
					}
				}
			}
		}
		List<String> missing = new ArrayList<>();
		File out = new File(args[2], "values");
		out.mkdirs();
		try (PrintWriter w = new PrintWriter(new File(out, "public.xml"), "UTF-8")) {
			w.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			w.println("<resources>");
			// Every id in R.java is declared as an item and then pinned, so ids that exist only in
			// R.java also keep their value; the loop below does not write ids again.
			Map<String, Integer> ids = r.get("id");
			if (ids != null) {
				for (Map.Entry<String, Integer> e : ids.entrySet()) {
					w.println("  <item type=\"id\" name=\"" + e.getKey() + "\"/>");
					// %08x prints the id as eight hex digits, e.g. 2131034112 becomes 0x7f050000.
					w.printf("  <public type=\"id\" name=\"%s\" id=\"0x%08x\"/>%n", e.getKey(), e.getValue());
				}
			}
			for (Map.Entry<String, Map<String, String>> t : defined.entrySet()) {
				Map<String, Integer> known = r.get(t.getKey());
				for (String name : t.getValue().keySet()) {
					// R.java uses underscores where resource names have dots, so a style Theme.App
					// is looked up as Theme_App while the written name keeps its dots.
					Integer id = known == null ? null : known.get(name.replace('.', '_'));
					if (id == null) {
						missing.add(t.getKey() + "/" + name);
					} else if (!t.getKey().equals("id")) {
						w.printf("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", t.getKey(), name, id);
					}
				}
			}
			w.println("</resources>");
		}
		if (!missing.isEmpty()) {
			// Exit status 1 fails the build step; public.xml stays on disk as written.
			System.err.println("R.java lacks these resources of " + args[1] + ": " + missing);
			System.exit(1);
		}
	}

	/**
	 * cls is set by the most recent class declaration line, and each later matching field is
	 * stored under it; braces are not tracked, so a field counts under the last class line seen.
	 * Fields of styleable are left out.
	 */
	private static Map<String, Map<String, Integer>> readR(File file) throws Exception {
		Map<String, Map<String, Integer>> r = new LinkedHashMap<>();
		String cls = null;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			Matcher c = CLASS.matcher(line);
			if (c.find()) {
				cls = c.group(1);
				continue;
			}
			Matcher f = FIELD.matcher(line);
			if (cls != null && !cls.equals("styleable") && f.find()) {
				String v = f.group(2);
				// Parsing as long and then casting lets a hex value with the top bit set become a
				// negative int, e.g. 0xffffffff gives -1, where Integer.parseInt would throw.
				int id = v.startsWith("0x") ? (int) Long.parseLong(v.substring(2), 16) : (int) Long.parseLong(v);
				r.computeIfAbsent(cls, k -> new TreeMap<>()).put(f.group(1), id);
			}
		}
		return r;
	}

	/**
	 * Only direct children of the root element are read. An element counts as a resource of its
	 * tag under its name attribute, e.g. <color name="bg"> gives color/bg. The exceptions: public
	 * is ignored, both kinds of array count as array, item takes its type attribute, and
	 * declare-styleable adds only its child attributes not prefixed android:, not itself.
	 */
	private static void readValues(File f, Map<String, Map<String, String>> defined) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element e = (Element) n;
			String tag = e.getTagName();
			String name = e.getAttribute("name");
			switch (tag) {
			case "public":
				break;
			case "string-array":
			case "integer-array":
				put(defined, "array", name);
				break;
			case "item":
				put(defined, e.getAttribute("type"), name);
				break;
			case "declare-styleable":
				for (Node a = e.getFirstChild(); a != null; a = a.getNextSibling()) {
					if (a instanceof Element && !((Element) a).getAttribute("name").startsWith("android:")) {
						put(defined, "attr", ((Element) a).getAttribute("name"));
					}
				}
				break;
			default:
				put(defined, tag, name);
			}
		}
	}

	private static void put(Map<String, Map<String, String>> defined, String type, String name) {
		defined.computeIfAbsent(type, k -> new TreeMap<>()).put(name, name);
	}
}
