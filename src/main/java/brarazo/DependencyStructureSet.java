package brarazo;

import java.util.Vector;

/**
 * An ordered list of structures; index 0 is the normal structure.
 */
public class DependencyStructureSet extends Vector<DependencyStructure> {
}
