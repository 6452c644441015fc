package com.sap.persistence.hdb.osgi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.sql.SQLException;
import java.util.Properties;

import org.h2.tools.Server;
import org.junit.Test;

public class DataSourceFactoryHDBTest
{
	private final DataSourceFactoryHDB factory = new DataSourceFactoryHDB();

	private static Properties startServer(String options) throws SQLException
	{
		// Port 0 picks a free port, and each option must begin with a space, as " -tcpSSL" does,
		// so that the split turns it into a separate argument.
		Server server = Server.createTcpServer(("-tcpPort 0 -ifNotExists -tcpDaemon" + options).split(" ")).start();
		Properties props = new Properties();
		props.put("url", "jdbc:sap://localhost:" + server.getPort() + "/");
		return props;
	}

	@Test
	public void dataSourceFallsBackToUnencryptedOnlyWhenServerHasNoSsl() throws Exception
	{
		Properties props = startServer("");
		factory.createDataSource(props).getConnection().createStatement().execute("create schema s; create table s.t(x int)");
		props.put("url", props.get("url") + "?currentschema=S");
		// The unqualified select finds t only if the currentschema option puts the connection in
		// schema S, and the table is still there because the stub keeps the in-memory database
		// open between connections.
		factory.createDataSource(props).getConnection().createStatement().execute("select x from t");
		assertThrows(SQLException.class, factory.createDataSource(null)::getConnection);
		assertThrows(SQLException.class, factory.createDataSource(startServer(" -tcpSSL"))::getConnection);
	}

	@Test
	public void connectionPoolDataSourceConnects() throws Exception
	{
		factory.createConnectionPoolDataSource(startServer("")).getPooledConnection().getConnection();
	}

	@Test
	public void xaDataSourceIsNotSupported()
	{
		assertEquals("XA Datasource not supported", assertThrows(SQLException.class, () -> factory.createXADataSource(null)).getMessage());
	}

	@Test
	public void driverConnects() throws Exception
	{
		Properties props = startServer("");
		factory.createDriver(null).connect(props.getProperty("url"), props).close();
	}
}
