/*
 * Checks how SDKs attach to projects and detach from them, and how the problem marker of a missing
 * SDK is created and deleted. Both tests share one host started once for the class, so each uses
 * its own project name. Attachments are looked up by SDK id, by project name, or by both. Each
 * attach or detach posts an info message to the platform log, which the test captures and
 * compares.
 */
package com.ralvelor.s32ds.cle.ide.sdk.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvelor.s32ds.cle.ide.internal.sdk.core.ProjectSdkDescriptorImplementation;
import com.ralvelor.s32ds.cle.ide.sdk.core.utils.register.SdkDescriptorsRegitsrationHelper;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkDescriptor;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkType;

import java.util.List;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** SDKs attached to projects, and the marker of a missing one. */
class ProjectSdkTest {

	@BeforeAll
	static void start() throws Exception {
		EclipseHost.start();
	}

	@Test
	void sdksAttachedToProject() throws Exception {
		IProject project = EclipseHost.project("p5");
		// Passing a project name attaches every SDK of the manifest to that project, and
		// getSdkDescriptors returns them in manifest order.
		SdkDescriptorsRegitsrationHelper.registerSdkDescriptors("<sdks><sdk id='x' name='X'/><sdk id='y' name='Y'/></sdks>",
				SdkType.INTERNAL, "p5");
		assertEquals(List.of("x", "y"), IdeSdkCore.getSdkDescriptors(project).stream().map(SdkDescriptor::getId)
				.collect(Collectors.toList()));

		// A bare DOM element carrying only an id is enough to build an attachment; this one binds
		// SDK x to project q.
		Element sdkElement = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("sdk");
		sdkElement.setAttribute("id", "x");
		// Each add and each remove logs one status, so the list holds the attach and detach
		// messages in call order.
		List<IStatus> logged = EclipseHost.logged(() -> {
			ProjectSdkDescriptors.addProjectSdkDescriptor(new ProjectSdkDescriptorImplementation(sdkElement, "q"));
			ProjectSdkDescriptors.removeProjectSdkDescriptor(
					ProjectSdkDescriptors.getProjectSdkDescriptorBySdkIdAndProjectName("x", "p5"));
		});
		// After the p5 binding of x is removed, x is still bound to q, and p5 keeps only y.
		assertEquals("q", ProjectSdkDescriptors.getProjectSdkDescriptorBySdkId("x").getProjectName());
		assertEquals("y", IdeSdkCore.getSdkDescriptors(project).get(0).getId());
		assertEquals(1, IdeSdkCore.getSdkDescriptors(project).size());

		// Removing by SDK id alone detaches x from every project and logs a single summary
		// message. The one binding left in the whole set is y for p5.
		logged.addAll(EclipseHost.logged(() -> ProjectSdkDescriptors.removeProjectSdkDescriptors("x")));
		assertTrue(ProjectSdkDescriptors.getProjectSdkDescriptorsBySdkId("x").isEmpty());
		assertEquals(1, ProjectSdkDescriptors.getProjectSdkDescriptors().size());
		assertEquals(List.of("Project q: SDK x attached.", "Project p5: SDK x detached.", "SDK x detached from all projects."),
				logged.stream().map(IStatus::getMessage).collect(Collectors.toList()));

		// A closed project and a null project both give an empty list rather than an error.
		project.close(null);
		assertTrue(IdeSdkCore.getSdkDescriptors(project).isEmpty());
		assertTrue(IdeSdkCore.getSdkDescriptors(null).isEmpty());
	}

	@Test
	void missedSdkMarker() throws Exception {
		IProject project = EclipseHost.project("p6");
		// The two-argument create builds its message from the SDK id and the project name, sets
		// error severity, and stores the project name as the location.
		MissedSdkMarker.create("gone", project);
		IMarker[] markers = project.findMarkers(MissedSdkMarker.MISSED_SDK_MARKER_TYPE, false, IResource.DEPTH_ZERO);
		assertEquals(1, markers.length);
		assertTrue(markers[0].isSubtypeOf(IMarker.PROBLEM));
		assertEquals(IMarker.SEVERITY_ERROR, markers[0].getAttribute(IMarker.SEVERITY, -1));
		assertEquals("The SDK gone attached to project p6 is not found.", markers[0].getAttribute(IMarker.MESSAGE));
		assertEquals("p6", markers[0].getAttribute(IMarker.LOCATION));

		// A create with its own message adds a second marker beside the first instead of replacing
		// it, so searching with subtypes finds two problems.
		MissedSdkMarker.create("gone", project, "Install SDK gone");
		assertEquals(2, project.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO).length);
		assertTrue(List.of(project.findMarkers(MissedSdkMarker.MISSED_SDK_MARKER_TYPE, false, IResource.DEPTH_ZERO))
				.stream().anyMatch(marker -> "Install SDK gone".equals(marker.getAttribute(IMarker.MESSAGE, ""))));

		// delete removes every marker of this type from the project, the default one and the
		// custom one alike.
		MissedSdkMarker.delete(project);
		assertEquals(0, project.findMarkers(MissedSdkMarker.MISSED_SDK_MARKER_TYPE, false, IResource.DEPTH_ZERO).length);
	}
}
