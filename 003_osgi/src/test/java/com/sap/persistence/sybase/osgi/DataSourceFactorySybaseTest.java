/*
 * Checks that each kind of data source from DataSourceFactorySybase carries server type 2, the
 * host and the port, that null properties still give type 2, and that the driver accepts jTDS
 * Sybase URLs.
 */
package com.sap.persistence.sybase.osgi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import net.sourceforge.jtds.jdbcx.JtdsDataSource;

import org.junit.Test;

public class DataSourceFactorySybaseTest {
	@Test
	public void dataSourcesCarryPropertiesAndDriverTakesSybaseUrls() throws Exception {
		var factory = new DataSourceFactorySybase();
		Properties props = new Properties();
		props.put("serverName", "host");
		props.put("portNumber", "5000");
		for (Object ds : new Object[] { factory.createDataSource(props), factory.createConnectionPoolDataSource(props),
				factory.createXADataSource(props) }) {
			JtdsDataSource jtds = (JtdsDataSource) ds;
			// Type, host and port are joined into one string, so a single assertion covers all
			// three.
			assertEquals("2 host 5000", jtds.getServerType() + " " + jtds.getServerName() + " " + jtds.getPortNumber());
		}
		assertEquals(2, ((JtdsDataSource) factory.createDataSource(null)).getServerType());
		assertTrue(factory.createDriver(null).acceptsURL("jdbc:jtds:sybase://host:5000/db"));
	}
}
