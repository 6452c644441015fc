/*
 * Starts an Apache Felix framework that installs and starts the bundles in target/bundle. It then
 * checks through the service registry that they register the expected DataSourceFactory services,
 * that stopping and restarting bundle 3 withdraws and restores the Sybase one, and that the HDB
 * factory of bundle 1 connects to an H2 server. The factories method renders the registered
 * services as one sorted string, so a single equals call compares them.
 */
import static org.junit.Assert.assertEquals;

import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import org.apache.felix.framework.FrameworkFactory;
import org.apache.felix.main.AutoProcessor;
import org.h2.tools.Server;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.jdbc.DataSourceFactory;

public class FelixTest
{
	private static String factories(BundleContext context) throws Exception
	{
		TreeSet<String> factories = new TreeSet<>();
		for(ServiceReference<DataSourceFactory> ref : context.getServiceReferences(DataSourceFactory.class, null))
		{
			// The TreeSet sorts the entries, so the result does not depend on the order in which
			// services were registered.
			factories.add(ref.getBundle().getBundleId() + " " + ref.getProperty("osgi.jdbc.driver.name") + " "
					+ ref.getProperty("osgi.jdbc.driver.version") + " " + ref.getProperty("osgi.jdbc.driver.class"));
		}
		return factories.toString();
	}

	@Test
	public void bundlesRegisterDataSourceFactoriesInFelix() throws Exception
	{
		// Storage is wiped on first init so that earlier runs leave no bundles behind, and the
		// system bundle exports the jdbc service package so that the bundles and this test share
		// one DataSourceFactory type.
		var config = Map.of("org.osgi.framework.storage.clean", "onFirstInit", "gosh.args", "--nointeractive",
				"org.osgi.framework.system.packages.extra", "org.osgi.service.jdbc;version=1.0",
				"felix.auto.deploy.dir", "target/bundle", "felix.auto.deploy.action", "install,start");
		// As under the launcher, H2 must not see DataSourceFactory through this class loader
		Thread.currentThread().setContextClassLoader(null);
		var framework = new FrameworkFactory().newFramework(config);
		framework.init();
		BundleContext context = framework.getBundleContext();
		AutoProcessor.process(config, context);
		framework.start();
		String hdb = "[1 HDB 1.0.72.00_388670 com.sap.db.jdbc.Driver, 2 HDB 1.0.0 com.sap.db.jdbc.Driver";
		String all = hdb + ", 3 Sybase 7.0.7.138.26368 net.sourceforge.jtds.jdbc.Driver]";
		assertEquals(all, factories(context));
		context.getBundle(3).stop();
		assertEquals(hdb + "]", factories(context));
		context.getBundle(3).start();
		assertEquals(all, factories(context));

		Properties props = new Properties();
		props.put("url", "jdbc:sap://localhost:" + Server.createTcpServer("-tcpPort", "0", "-ifNotExists", "-tcpDaemon").start().getPort() + "/");
		((DataSourceFactory) context.getService(context.getBundle(1).getRegisteredServices()[0])).createDataSource(props).getConnection();
		framework.stop();
	}
}
