/*
 * Renames android/support type references in compiled classes to their AndroidX and Material
 * counterparts, in place. A recursive walk finds each .class file under the directory argument.
 * Files whose bytes contain the old prefix go through an ASM ClassRemapper that uses the MAP
 * prefixes, and are then written back over themselves.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * Jetifies unpacked AAR classes in place: SmartRefreshLayout 2.0.5 still names android.support classes,
 * which map one to one onto the AndroidX classes on the class path.
 * usage: java -cp asm.jar:asm-commons.jar build/Jetify.java <dir of those classes>
 */
public class Jetify {
    /**
     * The first matching prefix wins, so the ViewPager entry must come before v4/view/:
     * "android/support/v4/view/ViewPager" maps to the viewpager package, while
     * "android/support/v4/view/ViewCompat" maps to androidx/core/view/.
     */
    static final String[][] MAP = {
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/v4/app/", "androidx/fragment/app/"},
            {"android/support/v4/content/", "androidx/core/content/"},
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v4/view/", "androidx/core/view/"},
            {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
            {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
            {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
    };

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] m : MAP) if (name.startsWith(m[0])) return m[1] + name.substring(m[0].length());
                return name;
            }
        };
        try (Stream<Path> files = Files.walk(Path.of(args[0]))) {
            // The cast to Iterable allows a plain loop, so IOExceptions from the file calls leave
            // main as they are instead of having to be handled inside a lambda.
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                byte[] bytes = Files.readAllBytes(file);
                // ISO-8859-1 maps each byte to exactly one char, so this byte search skips classes
                // that need no change and leaves them untouched.
                if (!new String(bytes, "ISO-8859-1").contains("android/support/")) continue;
                ClassWriter writer = new ClassWriter(0);
                new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0);
                Files.write(file, writer.toByteArray());
            }
        }
    }
}
