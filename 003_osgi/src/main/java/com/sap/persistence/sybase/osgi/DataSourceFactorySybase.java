/*
 * Builds jTDS data sources set to the Sybase server type from the standard OSGi JDBC properties.
 * All three create methods go through createJtdsDataSource, so each call returns a new
 * JtdsDataSource that serves as the plain, pooled or XA source.
 */
package com.sap.persistence.sybase.osgi;

import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.XADataSource;

import net.sourceforge.jtds.jdbcx.JtdsDataSource;

import org.osgi.service.jdbc.DataSourceFactory;

/**
 * A DataSourceFactory for Sybase through the jTDS driver.
 */
public class DataSourceFactorySybase implements DataSourceFactory {
	public static final String SYBASE_OSGI_JDBC_DRIVER_NAME = "Sybase";
	/**
	 * The Felix test expects this class name, along with the name Sybase, on the registered
	 * factory service.
	 */
	public static final String SYBASE_OSGI_JDBC_DRIVER_CLASS = net.sourceforge.jtds.jdbc.Driver.class.getName();

	@Override
	public DataSource createDataSource(Properties parameters) throws SQLException {
		return createJtdsDataSource(parameters);
	}

	@Override
	public ConnectionPoolDataSource createConnectionPoolDataSource(Properties parameters) throws SQLException {
		return createJtdsDataSource(parameters);
	}

	@Override
	public XADataSource createXADataSource(Properties parameters) throws SQLException {
		return createJtdsDataSource(parameters);
	}

	@Override
	public Driver createDriver(Properties props) throws SQLException {
		// The properties are ignored, and each call returns a new jTDS driver.
		return new net.sourceforge.jtds.jdbc.Driver();
	}

	private JtdsDataSource createJtdsDataSource(Properties parameters) {
		// Null properties act as empty ones: server, database, user and password are set to null,
		// and the port keeps the jTDS default.
		if (parameters == null) {
			parameters = new Properties();
		}
		JtdsDataSource ds = new JtdsDataSource();
		ds.setServerType(net.sourceforge.jtds.jdbc.Driver.SYBASE);
		ds.setServerName(parameters.getProperty(JDBC_SERVER_NAME));
		String port = parameters.getProperty(JDBC_PORT_NUMBER);
		if (port != null) {
			// A port that is not a number makes parseInt throw NumberFormatException rather than
			// SQLException.
			ds.setPortNumber(Integer.parseInt(port));
		}
		ds.setDatabaseName(parameters.getProperty(JDBC_DATABASE_NAME));
		ds.setUser(parameters.getProperty(JDBC_USER));
		ds.setPassword(parameters.getProperty(JDBC_PASSWORD));
		return ds;
	}
}
