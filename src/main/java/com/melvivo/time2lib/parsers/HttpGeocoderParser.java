/*
 * Turns a latitude and longitude into a short place label by fetching a geocoding XML response and
 * streaming it through SAX listeners. The constructor builds the request URL. parse registers
 * listeners on result and address_component elements, which share one reusable AddressComponent
 * with the city, state, country and isDone fields. Each finished component may fill city, state or
 * country from its first type, and once a usable pair is known, isDone freezes everything. parse
 * then returns "city, state" or "state, country", or null when neither pair was found.
 */
package com.melvivo.time2lib.parsers;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.Attributes;

public class HttpGeocoderParser {
	final URL feedUrl;
	String city = null;
	String state = null;
	String country = null;
	/**
	 * Once set, every listener ignores the rest of the document, including any later result
	 * elements.
	 */
	boolean isDone = false;

	static final String ROOT = "GeocodeResponse";
	static final String RESULT = "result";
	static final String FORMATTED_ADDRESS = "formatted_address";
	static final String ADDRESS_COMPONENT = "address_component";
	static final String LONG_NAME = "long_name";
	static final String SHORT_NAME = "short_name";
	static final String TYPE = "type";

	static final String LOCALITY = "locality";
	static final String ADMIN_1 = "administrative_area_level_1";
	static final String ADMIN_2 = "administrative_area_level_2";
	static final String ADMIN_3 = "administrative_area_level_3";
	static final String COUNTRY = "country";

	protected class AddressHolder {
		public String name = null;
		public String type = null;
		public String address = null;
	}

	protected class AddressComponent {
		public String longName = null;
		public String shortName = null;
		public String type = null;
		
		public void init() {
			longName = null;
			shortName = null;
			type = null;
		}
		
		public boolean isEmpty() {
			return (longName == null && shortName == null && type == null);
		}
	}
	
	/**
	 * The geocoder.url system property can replace the base URL. For lat 40.5 and lon -3.2 the
	 * query is ?latlng=40.5,-3.2&sensor=true. A malformed URL is rethrown unchecked.
	 */
	public HttpGeocoderParser(double lat, double lon) {
		try {
			this.feedUrl = new URL(System.getProperty("geocoder.url", "https://maps.googleapis.com/maps/api/geocode/xml") + "?latlng=" + Double.toString(lat) + "," + Double.toString(lon) + "&sensor=true");
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Network and XML errors are rethrown as RuntimeException, while a response with no usable
	 * pair gives null.
	 */
	public String parse() {
		final AddressComponent component = new AddressComponent();
		String addr = null;
		
		RootElement root = new RootElement(ROOT);
		

		try {
			Element result = root.getChild(RESULT);
			result.setStartElementListener(new StartElementListener() {
				@Override
				public void start(Attributes attributes) {
					// Each new result starts with empty fields until a label is done, so partial
					// data from an earlier result never mixes with a later one.
					if (!isDone) {
						component.init();
						city = null;
						state = null;
						country = null;
					}
				}
			});
			
			Element address = result.getChild(ADDRESS_COMPONENT);
			address.setEndElementListener(new EndElementListener() {

				@Override
				public void end() {
					if (!component.isEmpty()) {
						// Only the component's first type is compared. The first locality or
						// administrative_area_level_3 seen in document order becomes the city.
						if (city == null && (component.type.equals(LOCALITY) || component.type.equals(ADMIN_3))) {
							city = component.longName;
						}
						if (state == null && component.type.equals(ADMIN_1)) {
							// State takes the short name, while city and country take long names.
							state = component.shortName;
						}
						if (country == null && component.type.equals(COUNTRY)) {
							country = component.longName;
						}
						// Done means a city and a state, or no city but both a state and a
						// country. A city with only a country keeps waiting.
						if ((city != null && state != null) || (city == null && state != null && country != null)) {
							isDone = true;
						}
						// not done yet: clear the type so the next component can set it
						if (!isDone) {
							// Clearing type lets the next component store its first type. The
							// names need no clearing because they are overwritten.
							component.type = null;
						}
					}
					
				}
			});
			Element longName = address.getChild(LONG_NAME);
			longName.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					if (!isDone) {
						component.longName = body;
					}
				}
			});

			Element shortName = address.getChild(SHORT_NAME);
			shortName.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					if (!isDone) {
						component.shortName = body;
					}
				}
			});

			Element type = address.getChild(TYPE);
			type.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					if (!isDone) {
						// A component can list several types, and only the first one is kept.
						if (component.type == null) {
							component.type = body;
						}
					}
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		
		// getInputStream is protected and can be overridden to supply the XML. The stream is
		// closed after parsing.
		try (InputStream in = getInputStream()) {
			Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		if (isDone) {
			if (city == null) {
				// For example, state "NS" and country "Canada" with no city give "NS, Canada".
				addr = state + ", " + country;
			} else {
				addr = city + ", " + state;
			}
		}
	
		return addr;
	}
	
	protected InputStream getInputStream() {
		try {
			return feedUrl.openConnection().getInputStream();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
