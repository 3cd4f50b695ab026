/*
 * Stand-in for the phone's native Expat parser behind android.util.Xml.parse, which Robolectric
 * lacks: the JDK's SAX parser does the work. robolectric.properties loads it.
 */
import android.util.Xml;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@Implements(Xml.class)
public class ShadowXml {
	@Implementation
	protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(contentHandler);
		// The encoding argument is ignored here, unlike Android, which passes it to its parser.
		reader.parse(new InputSource(in));
	}
}
