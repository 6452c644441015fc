/*
 * Registers a DataSourceFactoryHDB as an OSGi DataSourceFactory service when the bundle starts,
 * with driver name, version and driver class properties that consumers can filter on. It keeps the
 * registration so that stop can unregister the same service.
 */
package com.sap.persistence.hdb.osgi;

import com.sap.db.jdbc.Driver;

import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.jdbc.DataSourceFactory;

public class Activator implements BundleActivator
{	
	private static final String DRIVER_VERSION = "1.0.72.00_388670";
	private ServiceRegistration hdbFactoryService;
	private Logger log;

	public Activator()
	{
		log = Logger.getLogger(getClass());
	}

	public void start(final BundleContext bundleContext) throws Exception 
	{
		Hashtable<String, String> props = new Hashtable<String, String>();
		
		props.put("osgi.jdbc.driver.name", DataSourceFactoryHDB.HDB_DRIVER_NAME);
		props.put("osgi.jdbc.driver.version", DRIVER_VERSION);
		props.put("osgi.jdbc.driver.class", Driver.class.getName());
		
		hdbFactoryService = bundleContext.registerService(
				DataSourceFactory.class.getName(), 
				new DataSourceFactoryHDB(), props);
		
		log.info("----- registered DataSourceFactory service for SAP In-Memory Computing Engine -----");
		log.debug("DataSourceFactory service properties: " + props);
	}

	public void stop(final BundleContext bundleContext) throws Exception 
	{
		// The null check covers stop being called when start never registered anything, for
		// example because registerService threw.
		if(null != hdbFactoryService)
		{
			hdbFactoryService.unregister();
		}
	}
}
