// Stand-in of a renamed media library's format extractor.
package formats;

import factories.Component;

public final class FormatComponent implements Component {}
