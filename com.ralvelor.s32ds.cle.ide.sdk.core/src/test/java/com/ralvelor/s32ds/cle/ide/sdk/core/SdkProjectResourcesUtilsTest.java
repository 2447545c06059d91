/*
 * Exercises how SDK files are placed in a project. They can be copied with backups, linked through
 * virtual folders, removed, or placed by copyToProjectPath and renameTo. They can also be turned
 * into build path strings, cleaned up, backed up or detached. The class setup writes three files
 * under the host area. It registers SDK r, with five resources and target folder R_SDK, and SDK h,
 * with a single header. Each test works in a fresh project of its own. Helpers pick a resource by
 * the end of its path and its copy path, and read or write file contents as UTF-8.
 */
package com.ralvelor.s32ds.cle.ide.sdk.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvelor.s32ds.cle.ide.sdk.core.resource.SdkProjectResourcesUtils;
import com.ralvelor.s32ds.cle.ide.sdk.core.resource.processors.CopySdkResourceProcessor;
import com.ralvelor.s32ds.cle.ide.sdk.core.resource.processors.LinkSdkResourceProcessor;
import com.ralvelor.s32ds.cle.ide.sdk.core.resource.processors.RemoveSdkResourceProcessor;
import com.ralvelor.s32ds.cle.ide.sdk.core.resource.processors.SdkResourceProcessor;
import com.ralvelor.s32ds.cle.ide.sdk.core.utils.register.SdkDescriptorsRegitsrationHelper;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkDescriptor;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkType;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.SdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.resource.ResourceSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.resource.ResourceSdkDescriptor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** SDK files in a project of the workspace. */
class SdkProjectResourcesUtilsTest {
	/**
	 * Base folder of both SDKs, inside the host's temporary area, so every run starts from an
	 * empty tree.
	 */
	static Path root;
	static SdkDescriptor sdk;

	@BeforeAll
	static void start() throws Exception {
		EclipseHost.start();
		root = EclipseHost.area.resolve("sdk");
		for (String file : List.of("src/drivers/uart.c", "inc/uart.h", "board/cfg.c")) {
			EclipseHost.write(root.resolve(file), "sdk " + file);
		}
		// Each file's content is its own relative path, so a copied file can be traced to its
		// source. SDK r declares board/cfg.c twice, once to the project root and once renamed into
		// board, so lookups must tell the two apart by copyToProjectPath. SDK h shares the header
		// and serves as the holder SDK.
		SdkDescriptorsRegitsrationHelper.registerSdkDescriptors("<sdks><sdk id='r' name='R' basePath='" + root
				+ "' targetFolderName='R_SDK'><env name='R_ROOT'/>"
				+ "<sourceFile path='src/drivers/uart.c' copy='true'/><headerFile path='inc/uart.h'/>"
				+ "<sourceFile path='board/cfg.c' copy='true' copyToProjectPath='.'/>"
				+ "<resourceFile path='board/cfg.c' copy='true' copyToProjectPath='board' renameTo='config.c'/>"
				+ "<resourceFolder path='inc' copy='true' copyToProjectPath='.'/></sdk>"
				+ "<sdk id='h' name='Holder' basePath='" + root + "'><headerFile path='inc/uart.h'/></sdk></sdks>",
				SdkType.INTERNAL);
		sdk = SdkDescriptors.getSdkDescriptor("r");
	}

	/**
	 * Returns the first descriptor of the SDK whose path ends with pathEnd and whose copy path
	 * equals copyToProjectPath, and throws NoSuchElementException when none match. Entries without
	 * copyToProjectPath are looked up with an empty string.
	 */
	static ResourceSdkDescriptor resource(String sdkId, String pathEnd, String copyToProjectPath) {
		return ResourceSdkDescriptors.getResourceSdkDescriptorsBySdkId(sdkId).stream()
				.filter(resource -> resource.getPath().endsWith(pathEnd)
						&& resource.getCopyToProjectPath().equals(copyToProjectPath))
				.findFirst().orElseThrow();
	}

	/**
	 * Every call runs against the shared SDK r; only the resource, the overridden flag, the
	 * project and the processor change between calls.
	 */
	static void process(ResourceSdkDescriptor resource, boolean overridden, IProject project,
			SdkResourceProcessor processor) {
		SdkProjectResourcesUtils.processSdkTargetResource(resource, sdk, null, overridden, project, processor);
	}

	/**
	 * Reads the whole workspace file and closes the stream, decoding it as UTF-8 to match
	 * setContent and the files the setup wrote.
	 */
	static String content(IFile file) throws CoreException, IOException {
		try (InputStream in = file.getContents()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * force is true, so the write goes ahead even if the workspace and the disk are out of sync;
	 * no local history is kept.
	 */
	static void setContent(IFile file, String content) throws CoreException {
		file.setContents(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), true, false, null);
	}

	@Test
	void copyKeepsBackupsAndRemoveLeavesRealFiles() throws Exception {
		IProject project = EclipseHost.project("p8");
		CopySdkResourceProcessor copy = new CopySdkResourceProcessor(sdk, true, null);
		ResourceSdkDescriptor uart = resource("r", "uart.c", "");
		// The first copy places the file under R_SDK with its path relative to basePath, giving
		// R_SDK/src/drivers/uart.c.
		process(uart, false, project, copy);
		IFile file = project.getFile("R_SDK/src/drivers/uart.c");
		assertEquals("sdk src/drivers/uart.c", content(file));

		setContent(file, "changed");
		// With overridden true, the SDK version wins and the user's edit is saved beside it as
		// .prjbak0.
		process(uart, true, project, copy);
		assertEquals("sdk src/drivers/uart.c", content(file));
		assertEquals("changed", content(project.getFile("R_SDK/src/drivers/uart.c.prjbak0")));

		setContent(file, "mine");
		// With overridden false, the user's file stays as it is and the SDK version is saved as
		// .sdkbak0; the counter of each backup kind starts at 0.
		process(uart, false, project, copy);
		assertEquals("mine", content(file));
		assertEquals("sdk src/drivers/uart.c", content(project.getFile("R_SDK/src/drivers/uart.c.sdkbak0")));

		// Removing a copied file leaves it in place, because it is a real file of the project and
		// not a link.
		process(uart, false, project, new RemoveSdkResourceProcessor());
		assertTrue(file.exists());
	}

	@Test
	void linkThenRemove() throws Exception {
		IProject project = EclipseHost.project("p9");
		ResourceSdkDescriptor header = resource("r", "uart.h", "");
		// Linking makes the file a link to its place on disk, held in R_SDK and inc, which are
		// created as virtual folders.
		process(header, false, project, new LinkSdkResourceProcessor(sdk, false));
		IFile file = project.getFile("R_SDK/inc/uart.h");
		assertTrue(file.isLinked());
		assertEquals(root.resolve("inc/uart.h").toString(), file.getLocation().toOSString());
		assertTrue(project.getFolder("R_SDK").isVirtual());
		assertTrue(project.getFolder("R_SDK/inc").isVirtual());

		// Removal deletes the link and the virtual folders above it, so R_SDK is gone as well.
		process(header, false, project, new RemoveSdkResourceProcessor());
		assertFalse(file.exists());
		assertFalse(project.getFolder("R_SDK").exists());
	}

	@Test
	void targetsAndBuildPaths() throws Exception {
		IProject project = EclipseHost.project("p12");
		ResourceSdkDescriptor atRoot = resource("r", "cfg.c", ".");
		ResourceSdkDescriptor renamed = resource("r", "cfg.c", "board");
		ResourceSdkDescriptor header = resource("r", "uart.h", "");
		// copyToProjectPath "." puts the file at the project root, outside R_SDK.
		assertEquals(project.getFile("cfg.c"), SdkProjectResourcesUtils.getTargetResource(atRoot, sdk, project));
		assertEquals(project.getFile("board/config.c"), SdkProjectResourcesUtils.getTargetFile(renamed, sdk, project));
		assertEquals(project.getFolder("inc"),
				SdkProjectResourcesUtils.getTargetResource(resource("r", "inc", "."), sdk, project));
		// Given a holder SDK, the target is placed under the holder's folder. Holder comes from
		// h's name because h has no targetFolderName, giving Holder/R_SDK/inc/uart.h.
		assertEquals(project.getFile("Holder/R_SDK/inc/uart.h"), SdkProjectResourcesUtils.getTargetResource(header,
				sdk, project, SdkDescriptors.getSdkDescriptor("h")));
		assertEquals(project.getFolder("Holder"),
				SdkProjectResourcesUtils.getSdkTargetFolder(SdkDescriptors.getSdkDescriptor("h"), project));

		// Copied resources are given relative to ${ProjDirPath} at their target path. The linked
		// header of r is given relative to the SDK's env variable R_ROOT, at its path below
		// basePath. Every string is quoted.
		assertEquals("\"${ProjDirPath}/cfg.c\"", SdkProjectResourcesUtils.getResourcePathString(atRoot, "r"));
		assertEquals("\"${ProjDirPath}/board/config.c\"", SdkProjectResourcesUtils.getResourcePathString(renamed, "r"));
		assertEquals("\"${R_ROOT}/inc/uart.h\"", SdkProjectResourcesUtils.getResourcePathString(header, "r"));
		// The result is null when the SDK declares no env variable, as with h, or when the SDK id
		// is not registered.
		assertNull(SdkProjectResourcesUtils.getResourcePathString(resource("h", "uart.h", ""), "h"));
		assertNull(SdkProjectResourcesUtils.getResourcePathString(header, "unknown"));
	}

	@Test
	void virtualTargetFolderReplacedByRealOne() throws Exception {
		IProject project = EclipseHost.project("p13");
		IFolder folder = project.getFolder("T");
		// false makes the folder and each listed subfolder virtual, with nothing created on disk.
		SdkProjectResourcesUtils.createSdkTargetFolder(folder, false, List.of("m1", "m2"));
		assertTrue(folder.isVirtual());
		assertTrue(folder.getFolder("m2").isVirtual());

		// true on the same folder turns it into a real folder and creates the listed subfolders on
		// disk.
		SdkProjectResourcesUtils.createSdkTargetFolder(folder, true, List.of("m1", "m2"));
		assertFalse(folder.isVirtual());
		assertTrue(folder.getLocation().append("m2").toFile().isDirectory());
	}

	@Test
	void cleanupBackupDetachAndRefresh() throws Exception {
		IProject project = EclipseHost.project("p14");
		// Four copies: uart.c under R_SDK, cfg.c at the root, config.c under board, and the inc
		// folder at the root.
		List<ResourceSdkDescriptor> copied = List.of(resource("r", "uart.c", ""), resource("r", "cfg.c", "."),
				resource("r", "cfg.c", "board"), resource("r", "inc", "."));
		copied.forEach(resource -> process(resource, false, project, new CopySdkResourceProcessor(sdk, false, null)));
		// A file the SDK did not place, to see what cleanup and backup do with user content inside
		// a target folder.
		project.getFile("R_SDK/keep.txt").create(new ByteArrayInputStream(new byte[0]), true, null);
		assertTrue(project.getFolder("inc").exists());

		// Cleanup deletes what the SDK placed, including the emptied R_SDK/src, board and inc. It
		// keeps the extra file, and with it R_SDK.
		assertTrue(SdkProjectResourcesUtils.cleanupProjectStructure(sdk, project).isOK());
		assertFalse(project.getFile("cfg.c").exists());
		assertFalse(project.getFolder("board").exists());
		assertFalse(project.getFolder("inc").exists());
		assertFalse(project.getFolder("R_SDK/src").exists());
		assertTrue(project.getFile("R_SDK/keep.txt").exists());

		copied.forEach(resource -> process(resource, false, project, new CopySdkResourceProcessor(sdk, false, null)));
		// Backup moves each target folder into a folder named after the project plus .bak. Each
		// folder gets a .bak suffix, the extra file goes along, and the originals are removed.
		assertTrue(SdkProjectResourcesUtils.backupProjectStructure(sdk, project).isOK());
		assertTrue(project.getFile("p14.bak/R_SDK.bak/src/drivers/uart.c").exists());
		assertTrue(project.getFile("p14.bak/R_SDK.bak/keep.txt").exists());
		assertTrue(project.getFile("p14.bak/board.bak/config.c").exists());
		assertFalse(project.getFolder("R_SDK").exists());
		assertFalse(project.getFolder("board").exists());

		// A virtual target folder is simply deleted on removal.
		SdkProjectResourcesUtils.createSdkTargetFolder(project.getFolder("R_SDK"), false, null);
		SdkProjectResourcesUtils.removeSdkFolderFromProject(sdk, project);
		assertFalse(project.getFolder("R_SDK").exists());
		// A real folder is renamed with .detach_ and a counter starting at 0 instead, so the
		// second real folder becomes R_SDK.detach_1.
		for (String detached : List.of("R_SDK.detach_0", "R_SDK.detach_1")) {
			SdkProjectResourcesUtils.createSdkTargetFolder(project.getFolder("R_SDK"), true, null);
			SdkProjectResourcesUtils.removeSdkFolderFromProject(sdk, project);
			assertFalse(project.getFolder("R_SDK").exists());
			assertTrue(project.getFolder(detached).exists());
		}

		// Writing straight to disk bypasses the workspace, so the file is unknown to it until the
		// refresh.
		EclipseHost.write(Path.of(project.getLocation().toOSString(), "outside.txt"), "");
		assertFalse(project.getFile("outside.txt").exists());
		SdkProjectResourcesUtils.refreshProjectResources(project);
		assertTrue(project.getFile("outside.txt").exists());
	}
}
