/*
 * Stand-in for the HDB driver's ConnectionPoolDataSource: see DataSourceSAPBase.
 */
package com.sap.db.jdbcext;

import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

/**
 * Pools H2 connections rather than connecting to an HDB server.
 */
public class ConnectionPoolDataSourceSAP extends DataSourceSAPBase implements ConnectionPoolDataSource
{
	public PooledConnection getPooledConnection() throws SQLException
	{
		return h2.getPooledConnection();
	}

	public PooledConnection getPooledConnection(String user, String password) throws SQLException
	{
		return h2.getPooledConnection(user, password);
	}
}
