package com.ralvelor.s32ds.cle.ide.sdk.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ServiceLoader;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.connect.FrameworkUtilHelper;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Runs Equinox in the test JVM: every bundle of the class path installed and resolved, sharing the classes of the
 * class path, and the bundles started in the order that lazy activation would give. Also maps classes to the bundle
 * installed from their class path entry, for {@code FrameworkUtil.getBundle}.
 */
public class EclipseHost implements FrameworkUtilHelper {
	/** The platform bundles and then the product's, in start order. */
	static final List<String> CORE_BUNDLES = List.of("org.apache.felix.scr", "org.eclipse.equinox.common",
			"org.eclipse.core.jobs", "org.eclipse.equinox.registry", "org.eclipse.equinox.preferences",
			"org.eclipse.core.runtime", "org.eclipse.core.resources", "org.eclipse.core.variables",
			"com.ralvelor.s32ds.cle.runtime.sdk", "com.ralvelor.s32ds.cle.ide.sdk", IdeSdkCore.BUNDLE_SYMBOLIC_NAME);

	/**
	 * Keyed by the file URI string of a class path entry, the same form getBundle builds for its
	 * lookup.
	 */
	private static final Map<String, Bundle> bundlesByLocation = new HashMap<>();
	static BundleContext context;
	static Path area;

	/** Starts the framework and the core bundles. */
	static void start() throws Exception {
		start(Map.of());
	}

	/**
	 * Starts the framework with {@code properties}, installs and resolves every bundle of the class path and those of
	 * {@code extra}, then starts the core bundles.
	 */
	static void start(Map<String, String> properties, File... extra) throws Exception {
		area = Files.createTempDirectory("eclipse-host");
		Map<String, String> configuration = new HashMap<>(properties);
		// Boot delegation of every package to the application class loader makes bundles and the
		// test share one copy of each class path class.
		configuration.put("org.osgi.framework.bootdelegation", "*");
		configuration.put("osgi.parentClassloader", "app");
		configuration.put("osgi.framework.useSystemProperties", "true");
		configuration.put("org.osgi.framework.storage.clean", "onFirstInit");
		for (String name : List.of("instance", "configuration", "user")) {
			configuration.put("osgi." + name + ".area", area.resolve(name).toUri().toString());
		}
		// The first FrameworkFactory on the class path is used; with none, next() throws
		// NoSuchElementException.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(configuration);
		framework.start();
		context = framework.getBundleContext();
		// Every entry is tried; install skips those without a Bundle-SymbolicName.
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			install(new File(entry));
		}
		for (File file : extra) {
			install(file);
		}
		// A null collection resolves all installed bundles; one that cannot resolve stays
		// installed and fails only when started.
		framework.adapt(FrameworkWiring.class).resolveBundles(null);
		// Started in list order; bundle throws NoSuchElementException when one is absent.
		for (String name : CORE_BUNDLES) {
			bundle(name).start();
		}
	}

	private static void install(File file) throws IOException, BundleException {
		Manifest manifest = null;
		// Directory entries carry their manifest as a plain file, jars inside the archive.
		if (file.isDirectory() && new File(file, JarFile.MANIFEST_NAME).isFile()) {
			try (InputStream in = new FileInputStream(new File(file, JarFile.MANIFEST_NAME))) {
				manifest = new Manifest(in);
			}
		} else if (file.isFile()) {
			try (JarFile jar = new JarFile(file)) {
				manifest = jar.getManifest();
			}
		}
		String name = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
		// The framework itself runs as the system bundle, so its own jar, with or without
		// directives after ";", is not installed again.
		if (name != null && !name.matches("org\\.eclipse\\.osgi(;.*)?")) {
			String location = file.toURI().toString();
			// A "reference:" location makes Equinox use the entry in place instead of copying it
			// into the storage area.
			bundlesByLocation.put(location, context.installBundle("reference:" + location));
		}
	}

	static Bundle bundle(String symbolicName) {
		return Arrays.stream(context.getBundles()).filter(bundle -> symbolicName.equals(bundle.getSymbolicName()))
				.findFirst().orElseThrow();
	}

	/** @return a new open project of the workspace */
	static IProject project(String name) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// create fails when the project already exists, so each test needs its own project name.
		project.create(null);
		project.open(null);
		return project;
	}

	/** Writes a file on disk, making its folders. */
	static Path write(Path file, String content) throws IOException {
		Files.createDirectories(file.getParent());
		return Files.write(file, content.getBytes(StandardCharsets.UTF_8));
	}

	/** @return what the platform log received while {@code action} ran */
	static List<IStatus> logged(Runnable action) {
		List<IStatus> logged = new ArrayList<>();
		// Every status logged while action runs is collected, whatever its plug-in; the listener
		// is removed even when action throws.
		ILogListener listener = (status, plugin) -> logged.add(status);
		Platform.addLogListener(listener);
		try {
			action.run();
		} finally {
			Platform.removeLogListener(listener);
		}
		return logged;
	}

	@Override
	public Optional<Bundle> getBundle(Class<?> classFromBundle) {
		// Classes without a code source yield empty; the location goes through File so a directory
		// gets the same trailing-slash URI used as key in install.
		CodeSource source = classFromBundle.getProtectionDomain().getCodeSource();
		try {
			return source == null ? Optional.empty()
					: Optional.ofNullable(bundlesByLocation.get(new File(source.getLocation().toURI()).toURI().toString()));
		} catch (URISyntaxException e) {
			return Optional.empty();
		}
	}
}
