/*
 * Recursive delete, plus DOM lookups of the first matching element in an XML file.
 */
package com.norratro.utils;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** File helpers. */
public class FileUtils {

	/** Deletes a file, or a directory with all it holds. True when nothing is left. */
	public static boolean delete(File file) {
		// listFiles is null for a plain file or an unreadable directory, so the recursion stops
		// there; the children's results are ignored and only the final check counts.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// A path that never existed also returns true.
		return file.delete() || !file.exists();
	}

	/** The text of the first element named tag in the XML file, or null. */
	public static String getXmlValue(String path, String tag) {
		Element element = firstElement(path, tag);
		return element == null ? null : element.getTextContent();
	}

	/** The attribute attr of the first element named tag in the XML file, or null. */
	public static String getXmlValue(String path, String tag, String attr) {
		Element element = firstElement(path, tag);
		// getAttribute returns "" for a missing attribute, so hasAttribute is what separates
		// missing (null) from empty.
		return element == null || !element.hasAttribute(attr) ? null : element.getAttribute(attr);
	}

	private static Element firstElement(String path, String tag) {
		try {
			// The file is parsed again on every call, and any parse or IO error becomes null.
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path))
					.getElementsByTagName(tag);
			return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
		} catch (Exception e) {
			return null;
		}
	}
}
