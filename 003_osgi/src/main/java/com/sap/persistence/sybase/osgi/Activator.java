/*
 * Publishes a Sybase JDBC DataSourceFactory as an OSGi service while the bundle runs. start
 * registers a new DataSourceFactorySybase under the DataSourceFactory interface name and keeps the
 * registration, and stop uses it to unregister.
 */
package com.sap.persistence.sybase.osgi;

import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.jdbc.DataSourceFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Activator implements BundleActivator {
	/**
	 * Published as the osgi.jdbc.driver.version service property.
	 */
	private static final String DRIVER_VERSION = "7.0.7.138.26368";

	/**
	 * Set by start and null until registration succeeds.
	 */
	private ServiceRegistration sybaseFactoryService;

	private Logger log = LoggerFactory.getLogger(this.getClass());

	@Override
	public void start(BundleContext bundleContext) throws Exception {
		// register DataSourceFactory service for Sybase
		Hashtable<String, String> props = new Hashtable<String, String>();
		// These properties let clients filter DataSourceFactory services by driver name, version
		// or class.
		props.put("osgi.jdbc.driver.name", DataSourceFactorySybase.SYBASE_OSGI_JDBC_DRIVER_NAME);
		props.put("osgi.jdbc.driver.version", DRIVER_VERSION);
		props.put("osgi.jdbc.driver.class", DataSourceFactorySybase.SYBASE_OSGI_JDBC_DRIVER_CLASS);
		this.sybaseFactoryService = bundleContext.registerService(DataSourceFactory.class.getName(),
				new DataSourceFactorySybase(), props);
		this.log.info("----- registered DataSourceFactory service for Sybase -----");
		this.log.debug("DataSourceFactory service properties: " + props);
	}

	@Override
	public void stop(BundleContext bundleContext) throws Exception {
		// Skips unregistering if start never ran or failed before registering.
		if (this.sybaseFactoryService != null) {
			this.sybaseFactoryService.unregister();
		}
	}

}
