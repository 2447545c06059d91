/*
 * Brings up the full IDE workbench inside the host and checks that a copied SDK file ends up in
 * the active editor. The host starts with extra system packages and a manifest-only bundle. It
 * then registers an application context proxy whose getArguments returns empty application
 * arguments, whose Object methods go to the test instance and whose other methods return null.
 * Every non-fragment bundle is started. The workbench then runs with an advisor whose postStartup
 * copies the file, opens it, records the active editor and closes the workbench. The assertion
 * runs after createAndRunWorkbench has returned.
 */
package com.ralvelor.s32ds.cle.ide.sdk.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralvelor.s32ds.cle.ide.sdk.core.resource.SdkProjectResourcesUtils;
import com.ralvelor.s32ds.cle.ide.sdk.core.resource.processors.CopySdkResourceProcessor;
import com.ralvelor.s32ds.cle.ide.sdk.core.resource.processors.OpenSdkResourceProcessor;
import com.ralvelor.s32ds.cle.ide.sdk.core.utils.register.SdkDescriptorsRegitsrationHelper;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkDescriptor;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkType;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.SdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.resource.ResourceSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.resource.ResourceSdkDescriptor;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.wiring.BundleRevision;

/** An SDK file opens in an editor of the IDE workbench (run under Xvfb). */
class OpenSdkResourceProcessorTest {

	@Test
	void sdkFileOpensInActivePage() throws Exception {
		// batik-css on Maven Central is no bundle: a manifest-only one satisfies org.eclipse.e4.ui.css.core
		Path batik = Files.createTempDirectory("batik");
		EclipseHost.write(batik.resolve("META-INF/MANIFEST.MF"), "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n"
				+ "Bundle-SymbolicName: org.apache.batik.css\nBundle-Version: 1.17.0\n");
		// The system bundle exports the listed packages in addition to its usual ones, so bundles
		// that import them resolve against the class path copies.
		EclipseHost.start(Map.of("org.osgi.framework.system.packages.extra", "org.w3c.css.sac;version=1.3.0, "
				+ "org.w3c.css.sac.helpers;version=1.3.0, javax.servlet, javax.servlet.http, javax.servlet.jsp, "
				+ "org.apache.commons.beanutils, org.jdom, org.jdom.input"), batik.toFile());
		// Registered by the application container in a full IDE
		EclipseHost.context.registerService(IApplicationContext.class, (IApplicationContext) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { IApplicationContext.class },
				(proxy, method, args) -> method.getDeclaringClass() == Object.class ? method.invoke(this, args)
						: "getArguments".equals(method.getName())
								? Map.of(IApplicationContext.APPLICATION_ARGS, new String[0]) : null), null);
		// Two passes are used because a start can throw while a bundle it needs is not running
		// yet. Anything that fails in the first pass is tried again once the others are up.
		for (int pass = 0; pass < 2; pass++) {
			for (Bundle bundle : EclipseHost.context.getBundles()) {
				// Only fragments have the TYPE_FRAGMENT bit set, and a fragment cannot be started,
				// so fragments are skipped rather than left to throw.
				if ((bundle.adapt(BundleRevision.class).getTypes() & BundleRevision.TYPE_FRAGMENT) == 0) {
					try {
						bundle.start();
					} catch (BundleException e) {
						// started in the second pass
					}
				}
			}
		}

		Path root = EclipseHost.area.resolve("sdk");
		EclipseHost.write(root.resolve("doc/readme.txt"), "read me");
		// The resourceFile entry is marked for copying, and its path is relative to basePath. No
		// targetFolderName is given, so the SDK name O becomes the folder in the project.
		SdkDescriptorsRegitsrationHelper.registerSdkDescriptors("<sdks><sdk id='o' name='O' basePath='" + root
				+ "'><resourceFile path='doc/readme.txt' copy='true'/></sdk></sdks>", SdkType.INTERNAL);
		SdkDescriptor sdk = SdkDescriptors.getSdkDescriptor("o");
		ResourceSdkDescriptor readme = ResourceSdkDescriptors.getResourceSdkDescriptorsBySdkId("o").get(0);
		IProject project = EclipseHost.project("p11");
		AtomicReference<IEditorPart> editor = new AtomicReference<>();
		// createAndRunWorkbench blocks until the workbench closes, and postStartup runs once
		// startup is done, so all the project work happens inside it.
		PlatformUI.createAndRunWorkbench(PlatformUI.createDisplay(), new WorkbenchAdvisor() {
			@Override
			public String getInitialWindowPerspectiveId() {
				return "org.eclipse.ui.resourcePerspective";
			}

			@Override
			public void postStartup() {
				// The copy runs first so that the open processor finds a workspace file at the
				// target to open.
				SdkProjectResourcesUtils.processSdkTargetResource(readme, sdk, null, false, project,
						new CopySdkResourceProcessor(sdk, false, null));
				SdkProjectResourcesUtils.processSdkTargetResource(readme, sdk, null, false, project,
						new OpenSdkResourceProcessor());
				// The editor is read before close, and the AtomicReference carries it out of the
				// anonymous advisor, which can only use effectively final locals.
				editor.set(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor());
				PlatformUI.getWorkbench().close();
			}
		});
		// The expected input is O/doc/readme.txt: the SDK name, then the resource path relative to
		// basePath.
		assertEquals(project.getFile("O/doc/readme.txt"), editor.get().getEditorInput().getAdapter(IFile.class));
	}
}
