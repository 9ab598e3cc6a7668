package com.fennotor.conduit;

import HTTPClient.Codecs;
import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;
import HTTPClient.ParseException;

import com.fennotor.pda.Preference;

import java.io.IOException;

public class FileUtils {

	private FileUtils() {
	// prevent instantiation
	}

	public static String uploadFile(Preference preference, String fileName) throws IOException {
		StringBuffer stringBuffer = new StringBuffer(100);
		HTTPConnection   conn;
		conn = new HTTPConnection(preference.getServer(), preference.getPort());
		try {
			NVPair opts[]  = {  new NVPair("userName",preference.getUserName()),
                                	            new NVPair("clientName",preference.getClientName()),
			    new NVPair("password",preference.getPassword())
			};
			NVPair files[] = {  new NVPair("file1", fileName) };
			NVPair hdrs [] = new NVPair[1];
			// This encodes the options and files to upload; omit
			// files to not to upload any. mpFormDataEncode() will
			// write a Content-type header into hdrs
			byte[] data = Codecs.mpFormDataEncode(opts, files, hdrs);
			HTTPResponse resp = conn.Post(preference.getUploadUrl(), data, hdrs);
			if(resp.getStatusCode() >= 300)  {
				stringBuffer.append("Web Upload Error: " + resp.getReasonLine());
				stringBuffer.append(resp.getText());
			}
			else {
				return resp.getText();
			}
		}
		catch (IOException ioe) {
			stringBuffer.append(ioe.toString());
		}
		catch (ModuleException me){ 
			stringBuffer.append("Error handling request: " + me.getMessage());
		}
		catch (ParseException pe) {
			stringBuffer.append("Error reading response: " + pe.getMessage());
		}
		// Only a successful upload returns; every failure is thrown, so the caller can keep its data.
		throw new IOException(stringBuffer.toString());
	}
}
