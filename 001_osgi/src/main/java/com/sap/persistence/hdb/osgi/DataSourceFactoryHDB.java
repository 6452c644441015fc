/*
 * Supplies JDBC data sources and a driver for the OSGi data source factory service, backed by the
 * HDB driver classes. The plain and pooled factories both pass the caller's properties through one
 * configuration path. That path first asks for an encrypted, certificate-validated connection and
 * opens a test connection. It reconfigures the same data source without encryption only when the
 * server reports no SSL support. A default schema is read from the URL's currentschema query
 * parameter, and XA data sources are refused.
 */
package com.sap.persistence.hdb.osgi;

import com.sap.db.jdbcext.ConnectionPoolDataSourceSAP;
import com.sap.db.jdbcext.DataSourceSAP;
import com.sap.db.jdbcext.DataSourceSAPBase;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.XADataSource;

import org.apache.log4j.Logger;
import org.osgi.service.jdbc.DataSourceFactory;

/**
 * The <code>DataSourceFactoryHDB</code> implements methods of
 * org.osgi.service.jdbc.DataSourceFactory.
 *
 */
public class DataSourceFactoryHDB 
	implements DataSourceFactory
{
	public static final String HDB_DRIVER_NAME = "HDB";
	private static Logger log = Logger.getLogger(DataSourceFactoryHDB.class);
	
	/** The HDB error code for a server without SSL support. */
	private static final int ERROR_SSL_NOSSLSUPPORT_ID = -11414;
	/**
	 * Error code checked on the outer exception of a failed test connection; the no-SSL code is
	 * then looked for on its cause.
	 */
	private static final int ERROR_INTERNAL_ERROR_ID = -813;

    @Override
    public DataSource createDataSource(Properties parameters) throws SQLException 
    {
        // A null argument is treated as empty, so url, user and password are all set to null
        // instead of failing here.
        if (parameters==null) { parameters = new Properties(); }
        
        DataSourceSAP ds = new DataSourceSAP();
        setDSProperties(ds, parameters);
        
        return ds;
    }

    
    @Override
    public ConnectionPoolDataSource createConnectionPoolDataSource(Properties parameters) throws SQLException {
        if (parameters==null) { parameters = new Properties(); }
        
        ConnectionPoolDataSourceSAP ds = new ConnectionPoolDataSourceSAP();
        setDSProperties(ds, parameters);
        
        return ds;
    }

    
    @Override
    public XADataSource createXADataSource(Properties parameters) throws SQLException 
    {
        throw new SQLException("XA Datasource not supported");
    }


    @Override
    public Driver createDriver(Properties props) throws SQLException 
    {
        // Ignores props and returns the driver's shared singleton.
        return com.sap.db.jdbc.Driver.singleton();
    }
    
    
    private void setDSProperties(DataSourceSAPBase ds, Properties prop) 
    {
    	setDSProperties(ds, prop, true);
    }
    
    /**
     * With tryEncryption true the data source is probed once; in the no-SSL case this recurses
     * with false, which passes an empty property set and skips the probe, so recursion is at most
     * one level deep.
     */
    private void setDSProperties(DataSourceSAPBase ds, Properties prop, boolean tryEncryption)
	{
		Properties secProperties = new Properties();
    	if(tryEncryption)
    	{
    		// Encrypt the connection and validate the server certificate
    		secProperties.put("encrypt", "true");
    		secProperties.put("validateCertificate", "true");
    	}
    	ds.setProperties(secProperties);

		String jdbcUrl = prop.getProperty("url");
		ds.setUrl(jdbcUrl);
		ds.setUser(prop.getProperty("user"));
		ds.setPassword(prop.getProperty("password"));
		
		// Support default schema via the URL query parameter
		String schemaName = getQueryParameter(jdbcUrl, "currentschema");
		if(null != schemaName)
		{
			ds.setSchema(schemaName);
		}
	
		// Check for some SSL issues
		if(tryEncryption)
		{
			try
	    	{
				// Opened only to detect SSL problems; on any other failure the warning is logged
				// and the data source is still returned with encryption requested.
				Connection connection = ds.openPhysicalConnection();
	    		// Test connection
				connection.close();
	    	}
			catch (SQLException ex)
			{
	    		if(ex.getErrorCode() == ERROR_INTERNAL_ERROR_ID)
	    		{
	    			Throwable cause = ex.getCause();
	    			if((cause instanceof SQLException) &&
	    					(((SQLException)cause).getErrorCode() == ERROR_SSL_NOSSLSUPPORT_ID))
	    			{
	    				log.warn("Server does not support SSL, using unencrypted JDBC connection");
	    				log.debug(ex);
	    				// Reconfigures the same object without encryption, then returns so the
	    				// failure is not logged again as a generic test-connection error.
	    				setDSProperties(ds, prop, false);
	    				return;
	    			}
	    		}
	    		// Ignore but log other errors
	    		log.warn("Failed to open test connection", ex);
	    	}
		}
	}
	
	private String getQueryParameter(String url, String parameterName)
	{
		if(url == null)
		{
			// No URL given
			return null;
		}
		int queryStart = url.indexOf('?');
		if(queryStart >= 0)
		{
			String queryParameters = url.substring(queryStart + 1);
			for(String param : queryParameters.split("&"))
			{
				String[] split = param.split("=");
				if((split.length > 1) && (parameterName.equals(split[0])))
				{
					return split[1];
				}
			}
			// Parameter not found
			return null;
		}
		else
		{
			// No query string found
			return null;
		}
	}
}
