/*
 * Reads an update description from an XML stream into an UpdateInfo using the DOM parser, with
 * DOCTYPE declarations refused. For each update element it copies the text of the first name,
 * versionCode, versionName, url, description and md5 element inside it into one shared object.
 * Parser configuration, parse and I/O errors are printed and give a null result. A well-formed
 * document with no update element returns an UpdateInfo that holds only its defaults.
 */
package cn.com.elrotor.vocphoto.update;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 解析下载的xml文件，生成一个UpdateInfo。
 */
public class UpdateParser {
    public static UpdateInfo parse(InputStream is) {
        try {
            UpdateInfo info = new UpdateInfo();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // 禁止DOCTYPE声明，防止外部实体注入
            try {
                // With this feature on, the parser rejects any document that has a DOCTYPE, so no
                // entity declarations are processed. If the underlying parser does not support the
                // feature, entity reference expansion is turned off instead.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                factory.setExpandEntityReferences(false);
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(is);

            NodeList resultNode = document.getElementsByTagName("update");
            // Every pass writes into the same info, so if there are two update elements, the
            // values of the second replace those of the first.
            for (int i = 0; i < resultNode.getLength(); i++) {
                Element res = (Element) resultNode.item(i);
                NodeList nodeList;

                nodeList = res.getElementsByTagName("name");
                // If a child element is missing, item(0) returns null; if it is empty,
                // getFirstChild() returns null. Either case throws a NullPointerException, which
                // none of the catch clauses below handle.
                info.setName(nodeList.item(0).getFirstChild().getNodeValue());

                nodeList = res.getElementsByTagName("versionCode");
                info.setVersionCode(nodeList.item(0).getFirstChild().getNodeValue());

                nodeList = res.getElementsByTagName("versionName");
                info.setVersionName(nodeList.item(0).getFirstChild().getNodeValue());

                nodeList = res.getElementsByTagName("url");
                info.setUrl(nodeList.item(0).getFirstChild().getNodeValue());

                nodeList = res.getElementsByTagName("description");
                info.setDescription(nodeList.item(0).getFirstChild().getNodeValue());

                nodeList = res.getElementsByTagName("md5");
                info.setMD5(nodeList.item(0).getFirstChild().getNodeValue());
            }

            return info;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only reached after one of the three caught exceptions, so callers must treat null as a
        // failed parse.
        return null;
    }
}
