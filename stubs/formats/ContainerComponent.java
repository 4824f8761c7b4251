// Stand-in of a renamed media library's container extractor.
package formats;

import factories.Component;

public final class ContainerComponent implements Component {}
