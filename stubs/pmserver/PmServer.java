/*
 * Stand-in for the PM web server, which can't be had. An HTTP server on this machine that answers
 * the conduits' SOAP calls at /servlet/AxisServlet from the data in stubs/pmserver/pm-data.xml, and
 * keeps each uploaded file in its upload folder. Credentials are passed on but not checked.
 * Usage: PmServer [port, 80] [upload folder, uploads]
 */
package pmserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import HTTPClient.Codecs;
import HTTPClient.NVPair;

public class PmServer {

	private static final Namespace SOAP_ENV = Namespace.getNamespace("soapenv", "http://schemas.xmlsoap.org/soap/envelope/");
	private static final Namespace XSI = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
	private static final Namespace XSD = Namespace.getNamespace("xsd", "http://www.w3.org/2001/XMLSchema");
	private static final String[] EQUIPMENT_FIELDS = {"id", "name", "building-name", "manufacturer", "model",
			"model-number", "serial-number", "barcode", "unit-number", "notes"};
	private static final String[] TASK_FIELDS = {"id", "equipment-id", "name", "estimated-time", "frequency",
			"scheduled-date", "actual-date", "actual-time", "measurement", "notes"};
	private static final String[] DONE_FIELDS = {"actual-date", "actual-time", "measurement", "notes"};

	private final Document data;
	private final File uploads;
	private final HttpServer http;

	public PmServer(int port, File dataFile, File uploads) throws Exception {
		this.data = new SAXBuilder().build(dataFile);
		this.uploads = uploads;
		uploads.mkdirs();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/servlet/AxisServlet", this::soap);
		http.createContext("/", this::upload);
		http.start();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		File uploads = new File(args.length > 1 ? args[1] : "uploads");
		new PmServer(port, new File("stubs/pmserver/pm-data.xml"), uploads);
		System.out.println("PM server stand-in on port " + port + ", uploads in " + uploads.getAbsolutePath());
	}

	public void stop() {
		http.stop(0);
	}

	private synchronized void soap(HttpExchange exchange) throws IOException {
		Element answer;
		int status = 200;
		try {
			Element body = new SAXBuilder().build(exchange.getRequestBody()).getRootElement().getChild("Body", SOAP_ENV);
			Element call = (Element) body.getChildren().get(0);
			List<?> params = call.getChildren();
			String[] args = new String[params.size()];
			for (int i = 0; i < args.length; i++) {
				args[i] = ((Element) params.get(i)).getText();
			}
			Element returned = new Element(call.getName() + "Return");
			returned.setAttribute("type", "xsd:string", XSI);
			returned.setText(new XMLOutputter().outputString(new Document(answer(call.getName(), args))));
			answer = new Element(call.getName() + "Response", Namespace.getNamespace("ns1", "PmService"));
			answer.setAttribute("encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/", SOAP_ENV);
			answer.addContent(returned);
		} catch (Exception e) {
			status = 500;
			answer = new Element("Fault", SOAP_ENV);
			answer.addContent(new Element("faultcode").setText("soapenv:Server"));
			answer.addContent(new Element("faultstring").setText(String.valueOf(e.getMessage())));
		}
		Element envelope = new Element("Envelope", SOAP_ENV);
		envelope.addNamespaceDeclaration(XSD);
		envelope.addNamespaceDeclaration(XSI);
		envelope.addContent(new Element("Body", SOAP_ENV).addContent(answer));
		send(exchange, status, "text/xml; charset=utf-8", new XMLOutputter(Format.getCompactFormat()).outputString(new Document(envelope)));
	}

	/** The document that answers the operation; args are user, client, password and the operation's own. */
	private Element answer(String operation, String[] args) {
		if (operation.equals("getBuildingList")) {
			Element list = new Element("buildings");
			for (Object building : data.getRootElement().getChildren("building")) {
				list.addContent(fields("building", (Element) building, new String[] {"id", "name"}));
			}
			return list;
		} else if (operation.equals("getEquipmentListByDate")) {
			return equipmentList(args[3], args[4], args[5]);
		} else if (operation.equals("getEquipmentList")) {
			String month = month(args[4], args[5]);
			return equipmentList(args[3], month + "01", month + "31");
		} else if (operation.equals("getTaskListByDate")) {
			return taskList(args[3], args[4], args[5]);
		} else if (operation.equals("getTaskList")) {
			String month = month(args[4], args[5]);
			return taskList(args[3], month + "01", month + "31");
		}
		throw new IllegalArgumentException("No such operation: " + operation);
	}

	/** The building's equipment that has tasks scheduled from start to end, dates as yyyy-mm-dd. */
	private Element equipmentList(String buildingId, String start, String end) {
		Element list = new Element("equipment-list");
		for (Element equipment : children(data.getRootElement(), "building", "equipment")) {
			Element building = (Element) equipment.getParent();
			if (building.getAttributeValue("id").equals(buildingId) && taskList(equipment.getAttributeValue("id"), start, end).getContentSize() > 0) {
				Element item = fields("equipment", equipment, EQUIPMENT_FIELDS);
				item.getChild("building-name").setText(building.getAttributeValue("name"));
				list.addContent(item);
			}
		}
		return list;
	}

	private Element taskList(String equipmentId, String start, String end) {
		Element list = new Element("tasks");
		for (Element task : children(data.getRootElement(), "building", "equipment", "task")) {
			String scheduled = task.getAttributeValue("scheduled-date");
			String equipment = ((Element) task.getParent()).getAttributeValue("id");
			if (equipment.equals(equipmentId) && scheduled.compareTo(start) >= 0 && scheduled.compareTo(end) <= 0) {
				Element item = fields("task", task, TASK_FIELDS);
				item.getChild("equipment-id").setText(equipment);
				list.addContent(item);
			}
		}
		return list;
	}

	/** "yyyy-mm-" of that month, counted from 1. */
	private static String month(String month, String year) {
		return year + "-" + (month.length() < 2 ? "0" : "") + month + "-";
	}

	/** An element of that name whose children hold the source's attributes of those names. */
	private static Element fields(String name, Element source, String[] names) {
		Element item = new Element(name);
		for (String field : names) {
			String value = source.getAttributeValue(field);
			item.addContent(new Element(field).setText(value == null ? "" : value));
		}
		return item;
	}

	/** The elements along that path of names below parent. */
	private static List<Element> children(Element parent, String... path) {
		List<Element> level = new ArrayList<Element>();
		level.add(parent);
		for (String name : path) {
			List<Element> next = new ArrayList<Element>();
			for (Element element : level) {
				for (Object child : element.getChildren(name)) {
					next.add((Element) child);
				}
			}
			level = next;
		}
		return level;
	}

	/** Keeps the uploaded file; the completed tasks of a task upload are set on the server's tasks. */
	private synchronized void upload(HttpExchange exchange) throws IOException {
		try {
			NVPair[] parts = Codecs.mpFormDataDecode(readAll(exchange.getRequestBody()),
					exchange.getRequestHeaders().getFirst("Content-Type"), uploads.getPath());
			StringBuilder answer = new StringBuilder();
			for (NVPair part : parts) {
				if (part.getName().equals("file1")) {
					File file = new File(uploads, part.getValue());
					answer.append("Received ").append(file.getName()).append(": ").append(apply(file)).append('\n');
				}
			}
			send(exchange, 200, "text/plain", answer.toString());
		} catch (Exception e) {
			send(exchange, 400, "text/plain", "Bad upload: " + e + "\n");
		}
	}

	/** Applies a task upload and tells how many tasks or work orders the file held. */
	private String apply(File file) throws Exception {
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		if (text.indexOf("<upload-work-orders>") >= 0) {
			return (text.split("<work-order>", -1).length - 1) + " work orders";
		}
		List<?> done = new SAXBuilder().build(file).getRootElement().getChildren("task");
		for (Object upload : done) {
			Element uploaded = (Element) upload;
			for (Element task : children(data.getRootElement(), "building", "equipment", "task")) {
				if (task.getAttributeValue("id").equals(uploaded.getChildText("id"))) {
					for (String field : DONE_FIELDS) {
						task.setAttribute(field, uploaded.getChildText(field));
					}
				}
			}
		}
		return done.size() + " tasks";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
