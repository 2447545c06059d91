/*
 * Checks that registered SDKs survive a round trip through preferences. They are written as XML to
 * configuration scope or project scope, read back, and registered again to the same descriptors.
 * It also checks the move of project-local SDKs from an older preference node to the current one.
 * The two tests share one host, so they use distinct SDK ids and project names. The extra
 * qualifier and key arguments let the same SDKs be stored under another node and key.
 */
package com.ralvelor.s32ds.cle.ide.sdk.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvelor.s32ds.cle.ide.sdk.core.utils.SdkPreferencesHelper;
import com.ralvelor.s32ds.cle.ide.sdk.core.utils.register.SdkDescriptorsRegitsrationHelper;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkType;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.SdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.environment.EnvironmentSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.resource.ResourceSdkDescriptors;

import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Registered SDKs kept in configuration and project preferences. */
class SdkPreferencesHelperTest {

	@BeforeAll
	static void start() throws Exception {
		EclipseHost.start();
	}

	@Test
	void persistedSdksRegisterTheSameSdksAgain() {
		SdkDescriptorsRegitsrationHelper.registerSdkDescriptors("<sdks><sdk id='s7' name='S7' basePath='"
				+ EclipseHost.area + "'><env name='S7_ROOT'/><headerFile path='inc/a.h'/></sdk></sdks>", SdkType.INTERNAL);
		// Registering alone writes nothing: the persisted XML stays empty until
		// updatePersistedSdks is called.
		assertEquals("", SdkPreferencesHelper.getPersistedSdksXml(SdkType.INTERNAL));

		SdkPreferencesHelper.updatePersistedSdks(SdkType.INTERNAL);
		String xml = SdkPreferencesHelper.getPersistedSdksXml(SdkType.INTERNAL);
		// Configuration-scope preferences are flushed to a file under the configuration area the
		// host set, named after the runtime SDK bundle.
		assertTrue(Files.isRegularFile(
				EclipseHost.area.resolve("configuration/.settings/com.ralvelor.s32ds.cle.runtime.sdk.prefs")));
		// Only the internal SDKs were persisted, so the external entry is still empty.
		assertEquals("", SdkPreferencesHelper.getPersistedSdksXml(SdkType.EXTERNAL));
		// The qualifier q7 and key sdks select another storage place, and the same SDKs stored
		// there read back as identical XML.
		SdkPreferencesHelper.updatePersistedSdks(SdkType.INTERNAL, "q7", "sdks");
		assertEquals(xml, SdkPreferencesHelper.getPersistedSdksXml(SdkType.INTERNAL, "q7", "sdks"));

		SdkDescriptorsRegitsrationHelper.unregisterSdkDescriptors("s7");
		assertNull(SdkDescriptors.getSdkDescriptor("s7"));
		// Registering the persisted XML again restores the name, the environment variable and the
		// header. The header's path comes back resolved against basePath, so inc/a.h becomes the
		// area path plus inc/a.h.
		assertTrue(SdkDescriptorsRegitsrationHelper.registerSdkDescriptors(xml, SdkType.INTERNAL).isOK());
		assertEquals("S7", SdkDescriptors.getSdkDescriptor("s7").getName());
		assertEquals("S7_ROOT", EnvironmentSdkDescriptors.getEnvironmentSdkDescriptorBySdkId("s7").getName());
		assertEquals(EclipseHost.area.resolve("inc/a.h").toString(),
				ResourceSdkDescriptors.getResourceSdkDescriptorsBySdkId("s7").get(0).getPath());
	}

	@Test
	void projectLocalSdksAndTheirMigration() throws Exception {
		IProject project = EclipseHost.project("p7");
		SdkDescriptorsRegitsrationHelper.registerSdkDescriptors("<sdks><sdk id='l7' name='L7'/></sdks>",
				SdkType.PROJECT_LOCAL, "p7");
		// Project-local SDKs are written to the project's own .settings file instead of the
		// configuration area.
		SdkPreferencesHelper.updatePersistedProjectLocalSdks(project);
		assertTrue(project.getFile(".settings/com.ralvelor.s32ds.cle.runtime.sdk.prefs").exists());
		String xml = SdkPreferencesHelper.getPersistedProjectLocalSdksXml(project);
		assertTrue(xml.contains("id=\"l7\""), xml);
		SdkPreferencesHelper.updatePersistedProjectLocalSdks(project, "q7", "local");
		assertEquals(xml, SdkPreferencesHelper.getPersistedProjectLocalSdksXml(project, "q7", "local"));

		// While the old node holds nothing, migration leaves the current value as it was.
		SdkPreferencesHelper.migratePersistedProjectLocalSdks(project);
		assertEquals(xml, SdkPreferencesHelper.getPersistedProjectLocalSdksXml(project));
		IEclipsePreferences old = new ProjectScope(project).getNode("com.freescale.s32ds.cross.sdk.support");
		old.put("com.freescale.s32ds.cross.sdk.support.projectLocalSDKs", "<sdks/>");
		old.flush();
		// Once the old node holds a value, migration copies it over the current one, so <sdks/>
		// wins, and the old key is removed.
		SdkPreferencesHelper.migratePersistedProjectLocalSdks(project);
		assertEquals("<sdks/>", SdkPreferencesHelper.getPersistedProjectLocalSdksXml(project));
		assertNull(old.get("com.freescale.s32ds.cross.sdk.support.projectLocalSDKs", null));
	}
}
