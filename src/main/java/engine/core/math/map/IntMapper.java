package engine.core.math.map;

/** Maps a value, with an index, to another int. */
public interface IntMapper {

    int map(int value, int index);

}
