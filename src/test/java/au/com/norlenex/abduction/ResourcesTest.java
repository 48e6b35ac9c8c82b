/*
 * Checks the packaged resources against R. Every R field that the runtime can resolve by name must
 * resolve to the same id. Every drawable named as R.drawable.x in the main sources must load.
 */
package au.com.norlenex.abduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	private final Resources res = RuntimeEnvironment.getApplication().getResources();

	@Test
	public void everyShippedResourceHasTheIdThatRJavaGivesIt() throws IllegalAccessException {
		int shipped = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field f : type.getFields()) {
				// getIdentifier gives 0 for a name that is not packaged, and those fields are
				// skipped.
				int id = res.getIdentifier(f.getName(), type.getSimpleName(), "au.com.norlenex.abduction");
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null), id);
					shipped++;
				}
			}
		}
		// The floor makes the test fail if lookup resolves almost nothing, instead of passing
		// vacuously.
		assertTrue(shipped > 300);
	}

	@Test
	public void everyDrawableTheCodeNamesLoads() throws Exception {
		Set<String> names = new TreeSet<String>();
		// The lookbehind skips qualified references such as android.R.drawable.x.
		Pattern p = Pattern.compile("(?<![.\\w])R\\.drawable\\.(\\w+)");
		// The path is relative to the working directory, so tests must run from the project root.
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				if (f.endsWith("R.java")) continue;
				Matcher m = p.matcher(readString(f));
				while (m.find()) names.add(m.group(1));
			}
		}
		assertTrue(names.size() > 150);
		for (String name : names) {
			// getField throws if the source names a drawable that R lacks.
			int id = R.drawable.class.getField(name).getInt(null);
			assertNotNull(name, res.getDrawable(id, null));
		}
	}

	private static String readString(Path f) throws IOException {
		return new String(Files.readAllBytes(f), "UTF-8");
	}
}
