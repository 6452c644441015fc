/*
 * Stand-in for the HDB JDBC driver: connects jdbc:sap:// URLs through DataSourceSAP.
 */
package com.sap.db.jdbc;

import com.sap.db.jdbcext.DataSourceSAP;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Opens H2 connections, where the real driver reaches an HDB server.
 */
public class Driver extends org.h2.Driver
{
	private static final Driver SINGLETON = new Driver();

	public static Driver singleton()
	{
		return SINGLETON;
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException
	{
		if(!acceptsURL(url))
		{
			return null;
		}
		DataSourceSAP ds = new DataSourceSAP();
		ds.setProperties(info);
		ds.setUrl(url);
		ds.setUser(info.getProperty("user"));
		ds.setPassword(info.getProperty("password"));
		return ds.openPhysicalConnection();
	}

	@Override
	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith("jdbc:sap://");
	}
}
