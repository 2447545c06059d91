/*
 * Registers SDK manifests into the registry, checks each kind of descriptor they yield, and checks
 * that unregistering one SDK leaves the other intact. The setup writes a small tree under the host
 * area and defines the string variable sdk_root, which manifests use in basePath and in paths. Two
 * entry points are compared. The helper expands folders, leaves out text files and paths outside
 * the base of an internal SDK, and rewrites action paths. The older utility registers resource
 * elements as written. Both return an error status on malformed XML. The tests share one registry,
 * so each uses distinct SDK ids.
 */
package com.ralvelor.s32ds.cle.ide.sdk.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvelor.s32ds.cle.ide.sdk.core.utils.SdkDescriptorsRegitsrationUtils;
import com.ralvelor.s32ds.cle.ide.sdk.core.utils.register.SdkDescriptorsRegitsrationHelper;
import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.resource.BinaryResourceSdkDescriptorImplementation;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkDescriptor;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkType;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.SdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.buildstep.BuildStepSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.environment.EnvironmentSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.lang.LangSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.module.ModuleSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.resource.ResourceSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.symbol.SymbolSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.toolchain.ToolChainSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.resource.ResourceSdkDescriptor;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.resource.ResourceSdkKind;

import java.io.StringReader;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.IValueVariable;
import org.eclipse.core.variables.VariablesPlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/** SDK manifests registered into the SDK registry and removed from it. */
class SdkRegistrationTest {
	/**
	 * Root of the test SDK tree and the value given to sdk_root.
	 */
	static Path root;

	@BeforeAll
	static void start() throws Exception {
		EclipseHost.start();
		root = EclipseHost.area.resolve("sdks");
		for (String file : List.of("a/include/a.h", "a/include/b.h", "a/include/notes.txt", "a/src/main.c",
				"a/src/iar.c", "b/lib/b.a")) {
			EclipseHost.write(root.resolve(file), file);
		}
		// Added to the platform's variable manager so that ${sdk_root} in basePath and in resource
		// paths resolves during registration.
		IStringVariableManager variables = VariablesPlugin.getDefault().getStringVariableManager();
		variables.addVariables(new IValueVariable[] {
				variables.newValueVariable("sdk_root", null, true, root.toString()) });
	}

	/**
	 * Two SDKs: the first with two root tool chains and a nested one whose resource path starts with a variable, the
	 * second with no tool chains.
	 */
	static String manifest(String suffix) {
		// The suffix keeps SDK ids apart between tests that register the same manifest into the
		// shared registry. The toolchains attribute gives the root tool chains gcc and ghs, and
		// the nested toolchain element adds iar.
		return "<sdks><sdk id='a" + suffix + "' name='A' basePath='${sdk_root}/a' targetFolderName='A_SDK' toolchains='gcc, ghs'>"
				+ "<env name='A_ROOT'/><env name='IGNORED'/><platform/>"
				+ "<modules><module/><module/></modules>"
				+ "<buildSteps><preBuildStep/><postBuildStep/></buildSteps>"
				+ "<symbols><symbol/></symbols>"
				+ "<headerFolder path='include'/><headerFile path='include/a.h'/>"
				+ "<sourceFile path='src/main.c' copy='true' copyToProjectPath='Sources'/>"
				+ "<headerFile path='/elsewhere/x.h'/><copyFile fromPath='src/main.c'/>"
				+ "<toolchain id='iar'><symbols><symbol/></symbols><sourceFile path='${sdk_root}/a/src/iar.c'/></toolchain>"
				+ "</sdk><sdk id='b" + suffix + "' name='B' basePath='" + root.resolve("b") + "'>"
				+ "<binaryFile path='lib/b.a'/><sourceFolder path='missing'/></sdk></sdks>";
	}

	/**
	 * Keys each resource as tool chain id, colon, path relative to root, for example
	 * gcc:a/include/a.h. The resources of SDK b, which has no tool chain, give keys that start
	 * with a colon.
	 */
	static Set<String> resources(String sdkId) {
		return ResourceSdkDescriptors.getResourceSdkDescriptorsBySdkId(sdkId).stream()
				.map(resource -> resource.getToolChainId() + ":" + root.relativize(Path.of(resource.getPath())))
				.collect(Collectors.toSet());
	}

	@Test
	void registerAndUnregisterManifest() {
		// Project name p attaches both SDKs to it. The log is captured because the missing folder
		// shows up only as an error status there, while the returned status is still OK.
		List<IStatus> logged = EclipseHost.logged(() -> assertTrue(
				SdkDescriptorsRegitsrationHelper.registerSdkDescriptors(manifest(""), SdkType.INTERNAL, "p").isOK()));

		SdkDescriptor sdk = SdkDescriptors.getSdkDescriptor("a");
		assertEquals("A", sdk.getName());
		assertEquals("A_SDK", sdk.getTargetFolderName());
		assertEquals(SdkType.INTERNAL, sdk.getType());
		assertEquals(1, LangSdkDescriptors.getLangSdkDescriptorsBySdkId("a").size());
		// Of the two env elements only A_ROOT is registered, so the environment list has exactly
		// one entry.
		assertEquals("A_ROOT", EnvironmentSdkDescriptors.getEnvironmentSdkDescriptorBySdkId("a").getName());
		assertEquals(1, EnvironmentSdkDescriptors.getEnvironmentSdkDescriptorsBySdkId("a").size());
		// gcc and ghs from the attribute plus the nested iar: 2 + 1 = 3.
		assertEquals(3, ToolChainSdkDescriptors.getToolChainSdkDescriptorsBySdkId("a").size());
		// The SDK-level symbol is registered once per root tool chain and iar adds its own: 2 + 1
		// = 3.
		assertEquals(3, SymbolSdkDescriptors.getSymbolSdkDescriptorsBySdkId("a").size());
		assertEquals(2, ModuleSdkDescriptors.getModuleSdkDescriptorsBySdkId("a").size());
		assertEquals(2, BuildStepSdkDescriptors.getBuildStepSdkDescriptorsBySdkId("a").size());
		// The folder gives itself and the header not declared already; the text file and the outside path are left out
		assertEquals(Set.of("gcc:a/include", "gcc:a/include/a.h", "gcc:a/include/b.h", "gcc:a/src/main.c",
				"ghs:a/include", "ghs:a/include/a.h", "ghs:a/include/b.h", "ghs:a/src/main.c", "iar:a/src/iar.c"),
				resources("a"));
		// Nine resources: four per root tool chain, namely the include folder, a.h, b.h from
		// expanding the folder, and main.c, plus iar.c for iar. The copyFile element adds no
		// resource.
		assertEquals(9, ResourceSdkDescriptors.getResourceSdkDescriptorsBySdkId("a").size());
		// The copied entries are the main.c ones, and they keep their copyToProjectPath and their
		// source-file kind.
		ResourceSdkDescriptor copied = ResourceSdkDescriptors.getResourceSdkDescriptorsBySdkId("a").stream()
				.filter(ResourceSdkDescriptor::isCopy).findFirst().orElseThrow();
		assertEquals("Sources", copied.getCopyToProjectPath());
		assertEquals(ResourceSdkKind.SOURCE_FILE, copied.getKind());

		// SDK b has no tool chains, so its keys start with a colon. The missing folder is still
		// registered, and an error naming it is logged.
		assertEquals(Set.of(":b/lib/b.a", ":b/missing"), resources("b"));
		// The first entry is the binaryFile one, registered with the binary implementation class.
		assertInstanceOf(BinaryResourceSdkDescriptorImplementation.class,
				ResourceSdkDescriptors.getResourceSdkDescriptorsBySdkId("b").get(0));
		assertTrue(logged.stream().anyMatch(status -> status.getSeverity() == IStatus.ERROR
				&& status.getMessage().contains("missing") && status.getMessage().contains("does not exist")));
		assertEquals(Set.of("a", "b"), ProjectSdkDescriptors.getProjectSdkDescriptorsByProjectName("p").stream()
				.map(attached -> attached.getSdkId()).collect(Collectors.toSet()));

		// Unregistering a empties every descriptor list of a, while b's two resources and its one
		// project binding stay.
		SdkDescriptorsRegitsrationHelper.unregisterSdkDescriptors("a");
		assertGone("a");
		assertEquals(2, ResourceSdkDescriptors.getResourceSdkDescriptorsBySdkId("b").size());
		assertEquals(1, ProjectSdkDescriptors.getProjectSdkDescriptorsBySdkId("b").size());
	}

	@Test
	void actionPathResolvedInItsOwnAttribute() throws Exception {
		// A real parser is used so that the element's first child is the copyFile element itself,
		// with no whitespace text node before it.
		Element sdkElement = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
				new StringReader("<sdk id='act' basePath='${sdk_root}/a'><copyFile path='src/main.c'/></sdk>")))
				.getDocumentElement();
		// The Element overload edits the DOM in place: the action's path attribute becomes the
		// absolute path under basePath, and no fromPath attribute is added.
		SdkDescriptorsRegitsrationHelper.registerSdkDescriptors(sdkElement, SdkType.INTERNAL);
		Element action = (Element) sdkElement.getFirstChild();
		assertEquals(root.resolve("a/src/main.c").toString(), action.getAttribute("path"));
		assertFalse(action.hasAttribute("fromPath"));
	}

	@Test
	void externalSdkKeepsAbsolutePathsOutsideItsBase() {
		// For an external SDK, an absolute path outside basePath is kept as given instead of being
		// left out.
		String outside = root.resolve("b/lib/b.a").toString();
		SdkDescriptorsRegitsrationHelper.registerSdkDescriptors("<sdks><sdk id='ext' basePath='" + root.resolve("a")
				+ "'><binaryFile path='" + outside + "'/></sdk></sdks>", SdkType.EXTERNAL);
		assertEquals(outside, ResourceSdkDescriptors.getResourceSdkDescriptorsBySdkId("ext").get(0).getPath());
	}

	@Test
	void malformedManifestRegistersNothing() {
		// Unclosed XML gives an ERROR status under this plug-in's id and registers nothing.
		IStatus status = SdkDescriptorsRegitsrationHelper.registerSdkDescriptors("<sdks><sdk id='bad'>", SdkType.INTERNAL);
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals(IdeSdkCore.BUNDLE_SYMBOLIC_NAME, status.getPlugin());
		assertNull(SdkDescriptors.getSdkDescriptor("bad"));

		// The older utility reports the same failure under the runtime SDK bundle's id instead.
		status = SdkDescriptorsRegitsrationUtils.registerSdkDescriptors("<sdks><sdk id='bad'>", SdkType.INTERNAL);
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals("com.ralvelor.s32ds.cle.runtime.sdk", status.getPlugin());
		assertNull(SdkDescriptors.getSdkDescriptor("bad"));
	}

	@Test
	void olderUtilityRegistersResourcesStraightFromElements() {
		// The suffix 4 and the project p4 keep this registration apart from the a and b ids and
		// the p project used elsewhere.
		assertTrue(SdkDescriptorsRegitsrationUtils.registerSdkDescriptors(manifest("4"), SdkType.INTERNAL, "p4").isOK());

		assertEquals("A_ROOT", EnvironmentSdkDescriptors.getEnvironmentSdkDescriptorBySdkId("a4").getName());
		assertEquals(3, ToolChainSdkDescriptors.getToolChainSdkDescriptorsBySdkId("a4").size());
		assertEquals(3, SymbolSdkDescriptors.getSymbolSdkDescriptorsBySdkId("a4").size());
		assertEquals(2, BuildStepSdkDescriptors.getBuildStepSdkDescriptorsBySdkId("a4").size());
		// No folder expansion, no dropping of absolute paths
		Set<String> resources = ResourceSdkDescriptors.getResourceSdkDescriptorsBySdkId("a4").stream()
				.map(resource -> resource.getToolChainId() + ":" + resource.getPath()).collect(Collectors.toSet());
		// For each of gcc and ghs there are four entries: the include folder, a.h, main.c and
		// /elsewhere/x.h. Relative paths are resolved against basePath and the absolute one is
		// left alone, and iar.c makes nine. b.h is absent because the folder is not expanded.
		assertEquals(Set.of("gcc:" + root.resolve("a/include"), "gcc:" + root.resolve("a/include/a.h"),
				"gcc:" + root.resolve("a/src/main.c"), "gcc:/elsewhere/x.h", "ghs:" + root.resolve("a/include"),
				"ghs:" + root.resolve("a/include/a.h"), "ghs:" + root.resolve("a/src/main.c"), "ghs:/elsewhere/x.h",
				"iar:" + root.resolve("a/src/iar.c")), resources);
		// Only the a4 binding to p4 exists for this id.
		assertEquals(1, ProjectSdkDescriptors.getProjectSdkDescriptorsBySdkId("a4").size());

		SdkDescriptorsRegitsrationUtils.unregisterSdkDescriptors("a4");
		assertGone("a4");
		// b4 still holds its two resources, so unregistering a4 touched no other SDK.
		assertEquals(2, ResourceSdkDescriptors.getResourceSdkDescriptorsBySdkId("b4").size());
	}

	/**
	 * Checks the SDK descriptor and the eight descriptor lists for the id.
	 */
	static void assertGone(String sdkId) {
		assertNull(SdkDescriptors.getSdkDescriptor(sdkId));
		for (List<?> descriptors : List.of(LangSdkDescriptors.getLangSdkDescriptorsBySdkId(sdkId),
				EnvironmentSdkDescriptors.getEnvironmentSdkDescriptorsBySdkId(sdkId),
				ToolChainSdkDescriptors.getToolChainSdkDescriptorsBySdkId(sdkId),
				SymbolSdkDescriptors.getSymbolSdkDescriptorsBySdkId(sdkId),
				ModuleSdkDescriptors.getModuleSdkDescriptorsBySdkId(sdkId),
				BuildStepSdkDescriptors.getBuildStepSdkDescriptorsBySdkId(sdkId),
				ResourceSdkDescriptors.getResourceSdkDescriptorsBySdkId(sdkId),
				ProjectSdkDescriptors.getProjectSdkDescriptorsBySdkId(sdkId))) {
			// The list's text is the failure message, so any leftover descriptors are shown.
			assertTrue(descriptors.isEmpty(), descriptors.toString());
		}
	}
}
