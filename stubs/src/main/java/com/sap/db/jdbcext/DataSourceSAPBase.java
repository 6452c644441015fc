/*
 * Stand-in for the HDB driver's data sources: jdbc:sap://HOST:PORT/ reaches one in-memory database
 * of the H2 TCP server at HOST:PORT, over SSL when the property encrypt is true.
 */
package com.sap.db.jdbcext;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.net.ssl.SSLException;

import org.h2.jdbcx.JdbcDataSource;

/**
 * Backs the data sources with one H2 data source, so unlike the real driver, connections reach the
 * in-memory H2 database hdb at HOST:PORT.
 */
public class DataSourceSAPBase
{
	protected final JdbcDataSource h2 = new JdbcDataSource();
	private Properties properties = new Properties();
	private String url;
	private String schema;

	public void setProperties(Properties properties)
	{
		this.properties = properties;
		setH2Url();
	}

	public void setUrl(String url)
	{
		this.url = url;
		setH2Url();
	}

	public void setUser(String user)
	{
		h2.setUser(user);
	}

	public void setPassword(String password)
	{
		h2.setPassword(password);
	}

	public void setSchema(String schema)
	{
		this.schema = schema;
		setH2Url();
	}

	private void setH2Url()
	{
		// Properties other than encrypt are ignored here, though the real driver reads more.
		String protocol = Boolean.parseBoolean(properties.getProperty("encrypt")) ? "ssl" : "tcp";
		h2.setURL(url == null || !url.startsWith("jdbc:sap://") ? null : "jdbc:h2:" + protocol + "://"
				+ url.substring(11).split("[/?]")[0] + "/mem:hdb;DB_CLOSE_DELAY=-1" + (schema == null ? "" : ";SCHEMA=" + schema));
	}

	public Connection openPhysicalConnection() throws SQLException
	{
		try
		{
			return h2.getConnection();
		}
		catch(SQLException ex)
		{
			// A server without SSL answers in its own protocol
			for(Throwable t = ex; t != null; t = t.getCause())
			{
				if(t instanceof SSLException && String.valueOf(t.getMessage()).contains("Unsupported or unrecognized SSL message"))
				{
					throw new SQLException("SSL connection failed", null, -813, new SQLException(t.getMessage(), null, -11414, t));
				}
			}
			throw ex;
		}
	}

	public PrintWriter getLogWriter()
	{
		return h2.getLogWriter();
	}

	public void setLogWriter(PrintWriter out)
	{
		h2.setLogWriter(out);
	}

	public int getLoginTimeout()
	{
		return h2.getLoginTimeout();
	}

	public void setLoginTimeout(int seconds)
	{
		h2.setLoginTimeout(seconds);
	}

	public Logger getParentLogger()
	{
		return h2.getParentLogger();
	}
}
