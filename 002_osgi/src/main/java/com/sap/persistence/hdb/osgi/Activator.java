/*
 * Registers a DataSourceFactory service backed by DataSourceFactoryHDB when the bundle starts,
 * tagged with the OSGi JDBC driver name, version and class properties, and unregisters it when the
 * bundle stops. The registration handle is the only state shared between start and stop.
 */
package com.sap.persistence.hdb.osgi;

import com.sap.db.jdbc.Driver;

import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.jdbc.DataSourceFactory;

/**
 * The activator class controlling the plug-in life cycle.
 * 
 */
public class Activator implements BundleActivator {

	/**
	 * handle to the service registration for the data source factory
	 */
	private ServiceRegistration hdbFactoryService;

	private Logger log = Logger.getLogger(this.getClass());

	public void start(BundleContext bundleContext) throws Exception {
		Hashtable<String, String> props = new Hashtable<String, String>();
		props.put(DataSourceFactory.OSGI_JDBC_DRIVER_NAME, DataSourceFactoryHDB.HDB_DRIVER_NAME);

		// The version comes from the bundle that loaded Driver, not from this bundle.
		String version = FrameworkUtil.getBundle(Driver.class).getVersion()
				.toString();
		props.put(DataSourceFactory.OSGI_JDBC_DRIVER_VERSION, version);

		props.put(DataSourceFactory.OSGI_JDBC_DRIVER_CLASS, Driver.class
				.getName());

		// Consumers look the service up by the DataSourceFactory interface name and can filter on
		// these properties.
		hdbFactoryService = bundleContext.registerService(
				DataSourceFactory.class.getName(), new DataSourceFactoryHDB(),
				props);
		
		log.info("----- registered DataSourceFactory service for SAP In-Memory Computing Engine -----");
		log.debug("DataSourceFactory service properties: " + props);
	}

	public void stop(BundleContext bundleContext) throws Exception {
		// The handle stays null if start failed before registering, so stop then does nothing.
		if (hdbFactoryService != null) {
			hdbFactoryService.unregister();
		}
	}

}
