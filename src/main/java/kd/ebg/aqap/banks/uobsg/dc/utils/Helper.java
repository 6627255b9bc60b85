/*
 * Text helpers for the payment packers: the payment file's name, text cut into pieces of a fixed
 * length, and a free-text address written as AdrLine elements.
 */
package kd.ebg.aqap.banks.uobsg.dc.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

public class Helper {

    // A pain.001 postal address line holds at most 35 characters.
    private static final int ADDRESS_LINE_LENGTH = 35;

    private static final AtomicLong FILE_SEQUENCE = new AtomicLong();

    /**
     * The time to the millisecond and a sequence number, so that each call gives another name.
     */
    public static String getFileName() {
        String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS"));
        return "PAIN001_" + time + "_" + FILE_SEQUENCE.incrementAndGet() + ".xml";
    }

    /**
     * Cuts the text into consecutive pieces of at most size characters, in order; the last piece
     * holds what is left.
     */
    public static List<String> getStrList(String text, int size) {
        List<String> list = new ArrayList<>();
        for (int start = 0; start < text.length(); start += size) {
            list.add(text.substring(start, Math.min(text.length(), start + size)));
        }
        return list;
    }

    /**
     * Appends the address as AdrLine children in ns: at most lines lines of up to 35 characters,
     * and what does not fit is left out. An empty address adds none.
     */
    public void addressSplit(Element parent, String address, Namespace ns, int lines) {
        if (StringUtils.isEmpty(address)) {
            return;
        }
        List<String> pieces = getStrList(address, ADDRESS_LINE_LENGTH);
        for (String piece : pieces.subList(0, Math.min(lines, pieces.size()))) {
            JDomUtils.addChild(parent, "AdrLine", piece).setNamespace(ns);
        }
    }
}
