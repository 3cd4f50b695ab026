/*
 * Feeds canned geocoding XML to HttpGeocoderParser by replacing its input stream, then checks
 * which name it builds from the address components.
 */
package com.melvivo.time2lib.parsers;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpGeocoderParserTest {
	/**
	 * State and country components shared by both result cases below.
	 */
	static final String STATE = "<address_component><long_name>Colorado</long_name><short_name>CO</short_name>"
			+ "<type>administrative_area_level_1</type><type>political</type></address_component>"
			+ "<address_component><long_name>United States</long_name><type>country</type></address_component>";
	public static final String LOCALITY = "<GeocodeResponse><result><address_component><long_name>Fort Collins"
			+ "</long_name><type>locality</type></address_component>" + STATE + "</result></GeocodeResponse>";

	private static String parse(final String xml) {
		return new HttpGeocoderParser(0, 0) {
			@Override
			protected InputStream getInputStream() {
				return new ByteArrayInputStream(xml.getBytes());
			}
		}.parse();
	}

	@Test
	public void namesCityAndStateElseStateAndCountryElseNothing() {
		// Expected names: locality plus state short name; without a locality, state short name
		// plus country long name; with no result, null.
		assertEquals("Fort Collins, CO", parse(LOCALITY));
		assertEquals("CO, United States", parse("<GeocodeResponse><result>" + STATE + "</result></GeocodeResponse>"));
		assertNull(parse("<GeocodeResponse><status>ZERO_RESULTS</status></GeocodeResponse>"));
	}
}
