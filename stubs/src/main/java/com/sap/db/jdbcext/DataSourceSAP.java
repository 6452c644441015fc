/*
 * Stand-in for the HDB driver's DataSource: see DataSourceSAPBase.
 */
package com.sap.db.jdbcext;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class DataSourceSAP extends DataSourceSAPBase implements DataSource
{
	public Connection getConnection() throws SQLException
	{
		return openPhysicalConnection();
	}

	public Connection getConnection(String user, String password) throws SQLException
	{
		return h2.getConnection(user, password);
	}

	public <T> T unwrap(Class<T> iface)
	{
		// Wrong interfaces throw ClassCastException here; the Wrapper contract specifies
		// SQLException.
		return iface.cast(this);
	}

	public boolean isWrapperFor(Class<?> iface)
	{
		return iface.isInstance(this);
	}
}
