/*
 * Stand-in for the host platform's XML helper, working on JDOM 2. A new child is created in no
 * namespace; callers set the namespace they want.
 */
package kd.ebg.egf.common.utils.xml;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class JDomUtils {

    public static Element createRoot(String name) {
        Element root = new Element(name);
        new Document(root);
        return root;
    }

    public static Element addChild(Element parent, String name) {
        Element child = new Element(name);
        parent.addContent(child);
        return child;
    }

    public static Element addChild(Element parent, String name, String text) {
        return addChild(parent, name).setText(text);
    }

    public static String root2String(Element root, String charset) {
        return new XMLOutputter(Format.getPrettyFormat().setEncoding(charset)).outputString(root.getDocument());
    }
}
