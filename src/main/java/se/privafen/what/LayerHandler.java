package se.privafen.what;

import java.util.Iterator;
import java.util.List;

import se.privafen.PrivafenException;
import se.privafen.ctrl.Container;

/**
 * Holds the layer list, used by reference as passed in, and which layers receive new drawing and
 * dimension items.
 */
public class LayerHandler {

    private Container container;
    private List<Layer> layers;
    // Index of the drawing layer, changes when setLayerDraw is called
    private int layerMain;
    // Index of the layer for dimension items
    private int layerDimension;

    /**
     * layerMain and layerDimension must be valid indices into layers; they are not adjusted when
     * layers are removed or cleared.
     */
    public LayerHandler(Container container, List<Layer> layers, int layerMain, int layerDimension) {
        this.container = container;
        this.layers = layers;
        this.layerMain = layerMain;
        this.layerDimension = layerDimension;
    }

    /**
     * Compares layer settings pairwise in list order; the selected draw and dimension layers are
     * not compared.
     */
    public boolean same(LayerHandler layerHandler) {
        boolean b = layers.size() == layerHandler.layers.size();
        if (b) {
            for (int i = 0; i < layers.size(); i++) {
                if (!layers.get(i).same(layerHandler.layers.get(i))) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public List<Layer> getLayers() {
        return layers;
    }

    public Layer getLayerDimension() {
        return layers.get(layerDimension);
    }

    public Layer getLayerDraw() {
        return layers.get(layerMain);
    }

    /**
     * Set the layer in which new items should be created
     */
    public void setLayerDraw(String newLayerMain) {
        // The first layer with a matching name wins; the index is left unchanged when none
        // matches.
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getName().equals(newLayerMain)) {
                layerMain = i;
                return;
            }
        }
        throw new PrivafenException("Failed to find a layer with name " + newLayerMain);
    }

    /**
     * Set the layer in which the dimension items should be created
     */
    public void setLayerDimension(String newLayerName) {
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getName().equals(newLayerName)) {
                layerDimension = i;
                return;
            }
        }
        throw new PrivafenException("Failed to find a layer with name " + newLayerName);
    }

    /**
     * Looks up by name and, if none matches, appends a default layer from the container, so the
     * list can grow as a side effect.
     */
    public Layer getLayer(String name) {
        return getLayer(name, true);
    }

    public Layer getLayer(String name, boolean createIfNotFound) {
        Layer layer;
        for (Iterator<Layer> iterator = layers.iterator(); iterator.hasNext();) {
            layer = iterator.next();
            if (layer.getName().equals(name)) {
                return layer;
            }
        }
        if (createIfNotFound) {
            layer = container.getUnknownLayerDefault(name);
            layers.add(layer);
        } else {
            layer = null;
        }
        return layer;
    }

    public boolean isNameAvailable(String name) {
        boolean available = true;
        for (Layer l : layers) {
            if (l.getName().equals(name)) {
                available = false;
                break;
            }
        }
        return available;
    }

    public int getLayerCount() {
        return layers.size();
    }

    // Add the supplied layer. If layer with same name exists within the layers list, then replace this one with the supplied one.
    public void addOrReplaceLayer(Layer layer) {
        // An absent name gives null, and indexOf(null) gives −1 when the list holds no null entry,
        // so the layer is appended. A replacement keeps its position and so the stored indices.
        Layer existing = getLayer(layer.getName(), false);
        int index = layers.indexOf(existing);
        if (index < 0) {
            layers.add(layer);
        } else {
            layers.set(index, layer);
        }
    }

    // If layer with same name exists within the layers list, then copy the values of the supplied one to the existing one. If not, add the supplied
    // layer.
    public void addOrCopyValuesFrom(Layer layer) {
        Layer existing = getLayer(layer.getName(), false);
        if (existing == null) {
            layers.add(layer);
        } else {
            existing.copyValuesFrom(layer);
        }
    }

    public void clearLayers() {
        layers.clear();
    }

    public void removeLayer(Layer layer) {
        // The layer must be in the list: indexOf returns −1 otherwise and remove(−1) throws
        // IndexOutOfBoundsException.
        layers.remove(layers.indexOf(layer));
    }

}
