/*
 * Edits the server configuration XML in place. It parses the file into a DOM with external
 * entities turned off, sets the first adminTcpPort element's text to -1 and the first isWSActive
 * element's text to true, then writes the whole document back over the same file. The engine and
 * task arguments are not read.
 */
package plugin216;

import ixnetec.utils.patcher.IPlugin;
import ixnetec.utils.patcher.PatchEngine;
import ixnetec.utils.patcher.PatchTask;
import ixnetec.utils.patcher.Reporter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WebsocketConfig implements IPlugin 
{
	private final String SERVER_CFG_PATH = "../SFS2X/config/server.xml";

	public void execute(PatchEngine engine, PatchTask task, Reporter log) throws Exception 
	{
		// open file, disable admin port and enable WebSocket
		DocumentBuilderFactory factory =DocumentBuilderFactory.newInstance();
		// Do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder cfgBuilder = factory.newDocumentBuilder();
		Document doc = cfgBuilder.parse(SERVER_CFG_PATH);
		
		Element root = doc.getDocumentElement();
		NodeList nodeList = root.getElementsByTagName("adminTcpPort");
		// item(0) returns null when the tag is absent, so setTextContent then throws and the
		// engine counts the task as failed before anything is written.
		Node node = nodeList.item(0);
		node.setTextContent("-1");
		
		nodeList = root.getElementsByTagName("isWSActive");
		node = nodeList.item(0);
		node.setTextContent("true");
		
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		DOMSource source = new DOMSource(doc);
		StreamResult result = new StreamResult(SERVER_CFG_PATH);
		// The output path is the input path, so the file is overwritten only after both edits have
		// succeeded.
		transformer.transform(source, result);
		
	}

}
