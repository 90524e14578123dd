// Runs in the 'initialize' phase (gmavenplus). Binds: project, session, log.
import java.util.zip.ZipFile
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import android.databinding.tool.LayoutXmlProcessor
import android.databinding.tool.BaseDataBinder
import android.databinding.tool.store.LayoutInfoInput
import android.databinding.tool.writer.JavaFileWriter

def buildDir = new File(project.build.directory)
def basedir = project.basedir
def aarRoot = new File(buildDir, 'aars')

// An artifact handler that puts the (re-pointed) artifact on javac/kotlinc/surefire classpaths.
def classpathAar = new DefaultArtifactHandler('aar')
classpathAar.extension = 'aar'
classpathAar.language = 'java'
classpathAar.addedToClasspath = true

// aapt v1 resolves @id/x in file order; aapt2 doesn't care. material 1.4 layouts (and typical app layouts / nav graphs)
// reference ids declared further down: turn every "@id/ into "@+id/ (legal in any reference attribute for aapt v1)
def plusIds = { File res ->
    res.eachDirMatch(~/(layout|xml)(-.*)?/) { ld ->
        ld.eachFileMatch(~/.*\.xml/) { f ->
            def s = f.text
            def t = s.replace('"@id/', '"@+id/')
            if (t != s) f.text = t
        }
    }
}

// replacements for libraries that are not served (main) and the host's stand-ins (tests)
project.addCompileSourceRoot(new File(basedir, 'stubs/lib').path)
project.addTestCompileSourceRoot(new File(basedir, 'stubs/host').path)

def resDirs = []
def packages = new LinkedHashSet<String>()
project.artifacts.findAll { it.type == 'aar' }.sort { it.id }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}_${a.artifactId}")
    def classesJar = new File(dir, 'classes.jar')
    def stamp = new File(dir, '.unpacked-from')   // re-unpack whenever the resolved AAR changes (also on downgrades)
    if (a.file.name.endsWith('.aar')) {
        if (!classesJar.exists() || !stamp.exists() || stamp.text != a.file.path) {
            dir.deleteDir(); dir.mkdirs()
            new ZipFile(a.file).withCloseable { zf ->
                zf.entries().each { e ->
                    if (e.directory) return
                    def out = new File(dir, e.name)
                    out.parentFile.mkdirs()
                    out.withOutputStream { os -> os << zf.getInputStream(e) }
                }
            }
            stamp.text = a.file.path
        }
        a.file = classesJar
        a.artifactHandler = classpathAar
    }
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) {
        resDirs << res
        // aapt (v1) does not know aapt2's <id name="x"/> shorthand
        res.eachDirMatch(~/values.*/) { vd ->
            vd.eachFileMatch(~/.*\.xml/) { f ->
                def s = f.text
                def t = s.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                         .replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
                         // aapt v1 refuses a format on a framework attr inside <declare-styleable> ("already been defined"): constraintlayout 2.0.x
                         .replaceAll(/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"\s*\/>/, '<attr name="$1"/>')
                         .replaceAll(/<attr\s+name="(android:[^"]+)"\s+format="[^"]*"\s*\/>/, '<attr name="$1"/>')
                         // core >= 1.6: API-31 attr unknown to API-29 framework-res; keeps R.styleable.ColorStateListItem_android_lStar
                         .replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
                if (t != s) f.text = t
            }
        }
        plusIds(res)
    }
    def mf = new File(dir, 'AndroidManifest.xml')
    if (mf.exists()) packages << new groovy.xml.XmlSlurper().parse(mf).@package.text()
}
def appPkg = project.properties['android.package']
packages.remove(appPkg)
packages << 'com.solneto.xbqcore'   // the core library's R, from the same resources

// ---- data binding: strip <layout>/<data> (LayoutXmlProcessor), write layout-info, generate base binding classes

def dbDir = new File(buildDir, 'databinding')
def strippedRes = new File(dbDir, 'res')
def layoutInfoDir = new File(dbDir, 'layout-info')
def classLogDir = new File(dbDir, 'class-log')
def dbGen = new File(buildDir, 'generated-sources/databinding')
[strippedRes, layoutInfoDir, classLogDir, dbGen, new File(dbDir, 'deps'), new File(dbDir, 'v1'), new File(dbDir, 'base-log')].each { it.mkdirs() }
def dbWriter = new JavaFileWriter() {
    void writeToFile(String canonicalName, String contents) {
        def f = new File(dbGen, canonicalName.replace('.', '/') + '.java'); f.parentFile.mkdirs(); f.text = contents
    }
    void deleteFile(String canonicalName) { new File(dbGen, canonicalName.replace('.', '/') + '.java').delete() }
}
def layoutProcessor = new LayoutXmlProcessor(appPkg, dbWriter, { File f -> f } as LayoutXmlProcessor.OriginalFileLookup, true)
strippedRes.deleteDir(); strippedRes.mkdirs()
layoutProcessor.processResources(new LayoutXmlProcessor.ResourceInput(false, new File(basedir, 'src/main/res'), strippedRes), false, true)

// aapt v1 has no 'navigation' resource type (aapt2-only). NavInflater only needs an XmlResourceParser, so ship the
// graphs as res/xml, point @navigation/ references at @xml/, and after aapt alias R.navigation -> R.xml values.
def navNames = [] as LinkedHashSet
strippedRes.eachDirMatch(~/navigation(-.*)?/) { nd ->
    def xd = new File(strippedRes, nd.name.replaceFirst('^navigation', 'xml')); xd.mkdirs()
    nd.eachFileMatch(~/.*\.xml/) { f -> navNames << f.name - '.xml'; f.renameTo(new File(xd, f.name)) }
    nd.deleteDir()
}
if (navNames) strippedRes.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    if (!f.name.endsWith('.xml')) return
    def s = f.text; def t = s.replace('@navigation/', '@xml/')
    if (t != s) f.text = t
}
plusIds(strippedRes)
layoutProcessor.writeLayoutInfoFiles(layoutInfoDir)
def liArgs = new LayoutInfoInput.Args([], [], layoutInfoDir, [], classLogDir, new File(dbDir, 'base-log'), appPkg, false,
        new File(dbDir, 'v1'), true, false, true)
new BaseDataBinder(new LayoutInfoInput(liArgs), { String a, String b -> appPkg } as kotlin.jvm.functions.Function2).generateAll(dbWriter)
// as the Android plugin does: one @BindingBuildInfo class makes javac run the data-binding processor (*BindingImpl, mapper)
dbWriter.writeToFile('android.databinding.layouts.DataBindingInfo',
        'package android.databinding.layouts;\n@androidx.databinding.BindingBuildInfo\npublic class DataBindingInfo {}\n')
project.addCompileSourceRoot(dbGen.path)

// aapt: R.java for the app package + every AAR package, and the compiled resource apk
def gen = new File(buildDir, 'generated-sources/r'); gen.mkdirs()
def apk = new File(buildDir, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-J', gen.path,
           '-M', new File(basedir, 'src/main/AndroidManifest.xml').path,
           '-S', strippedRes.path,
           '-A', new File(basedir, 'src/main/assets').path]
resDirs.each { cmd += ['-S', it.path] }
cmd += ['--extra-packages', packages.join(':'),
        '-I', project.properties['aapt.framework'],
        '-F', apk.path]
new File(buildDir, 'aapt-command.txt').text = cmd.join(' ') + '\n'
def proc = cmd.execute()
def out = new StringBuffer()
proc.consumeProcessOutput(out, out)
proc.waitFor()
if (out) log.info(out.toString())
if (proc.exitValue() != 0) throw new RuntimeException("aapt failed (${proc.exitValue()}): ${out}")
if (navNames) {
    def rJava = new File(gen, appPkg.replace('.', '/') + '/R.java')
    def src = rJava.text
    def xmlBlock = (src =~ /(?s)public static final class xml \{(.*?)\n    \}/)[0][1]
    def fields = navNames.collect { n ->
        def m = (xmlBlock =~ /public static final int ${java.util.regex.Pattern.quote(n)}=(0x[0-9a-f]+);/)
        "        public static final int ${n}=${m[0][1]};"
    }
    src = src.replaceFirst(/(?s)(public final class R \{\n)/, '$1    public static final class navigation {\n' + fields.join('\n') + '\n    }\n')
    rJava.text = src
}
project.addCompileSourceRoot(gen.path)

// Robolectric's build-system config (read by org.robolectric.internal.DefaultManifestFactory)
def cfg = new File(buildDir, 'test-classes/com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${new File(basedir, 'src/main/AndroidManifest.xml').path}
android_resource_apk=${apk.path}
android_custom_package=${appPkg}
"""
log.info("android: ${resDirs.size()} AAR res dirs, ${packages.size()} extra R packages")
