package fenmero.visualization.data;

import java.util.Vector;

import fenmero.visualization.AbstractModel;
import fenmero.visualization.IModelListener;

/**
 * Attribute description. Its type decides whether values are ranked by position in the categorical
 * list or by their own natural order.
 */
public class DataAttribute extends AbstractModel {

	public static final int TYPE_CATEGORICAL = 0;
	public static final int TYPE_INTEGRAL = 1;
	public static final int TYPE_REAL = 2;

	Vector vecValues = new Vector();//lista de valores categóricos, sua posição
	/**
	 * Only stored here; nothing in this class computes them from the data.
	 */
	Object objMin, objMax;
	String strName = "unspecified";
	int intType = TYPE_CATEGORICAL;//inicializa atributos como categóricos nominais

	//Contrutores
	public DataAttribute() { super(); }
	public DataAttribute(String strName) { this.strName = strName; }

	public String getName() { return strName; }
	public int getType() { return intType; }
	/**
	 * Changing the type sends no notification.
	 */
	public void setType( int type ) { intType = type; }
	public void setName(String strName) {
		AttributeChange change = new AttributeChange( AttributeChange.NAME_CHANGE );
		// Listeners see the old name in the before event and the new one in the after event. The
		// collections rely on this order to move the name key.
		notifyBeforeChange( change );
		this.strName = strName;
		notifyAfterChange( change );
	}

	//valores mínimos e máximos encontrados nos atributos
	public Object getMinValue() { return this.objMin; }
	public void setMinValue(Object obj) { this.objMin = obj; }

	public Object getMaxValue() { return this.objMax; }
	public void setMaxValue(Object obj) { this.objMax = obj; }

	//adiciona valores categóricos, sua posição e sua contagem
	public void addCategoricalValue(String item) { vecValues.add(item); }
	public int getCategoricalValueCount() { return vecValues.size(); }
	public int getCategoricalValueIndex(Object item) { return vecValues.indexOf(item); }
	public String getCategoricalValue(int index) { return (String)vecValues.get(index); }

	//Remover valores categóricos
	public void removeCategoricalValue(String value) { vecValues.remove(value); }
	/**
	 * remove(int) removes by position. Later values shift down one place, which changes their
	 * ranks and float values.
	 */
	public void removeCategoricalValue(int index) { vecValues.remove(index); }
	public void removeAllCategoricalValues() { vecValues.clear(); }

	//Converte o valor em float; categóricos pela posição relativa na lista
	public float getFloatValue(Object value) {
		int index;
		float floatValue;
		Number num;
		switch ( this.intType ) {
		case TYPE_CATEGORICAL:
			index = vecValues.indexOf(value);
			if ( index != -1 ) {
				// Spreads known values evenly over 0..1 by position, e.g. with 5 values the third
				// (index 2) gives 2/4 = 0.5. A single value gives 0.
				floatValue = vecValues.size() > 1 ? ((float)index / (vecValues.size() - 1)) : 0;
			}
			else {
				// Unknown values get -1, outside the 0..1 range of known ones.
				floatValue = -1;
			}
			break;
		default:
			// Non-categorical values must be Numbers, or the cast throws.
			num = (Number)value;
			floatValue = num.floatValue();
			break;
		}
		return floatValue;
	}

	//Comparar valores; categóricos pela posição na lista
	public int compare( Object obj1, Object obj2 ) {
		int index1, index2;

		switch ( this.intType ) {
		case TYPE_CATEGORICAL:
			index1 = vecValues.indexOf(obj1);
			index2 = vecValues.indexOf(obj2);
			// A value missing from the list has index -1 and so ranks before every known value.
			if ( index1 > index2 ) return 1;
			if ( index1 < index2 ) return -1;
			return 0;
		default:
			// Both values must be comparable with each other, e.g. both Integer.
			Comparable num = (Comparable)obj1;
			Comparable num2 = (Comparable)obj2;

			return num.compareTo(num2);
		}
	}

	//Adicionar e Remover listeners do Atributo
	public int addAttributeListener( IModelListener listener ) {
		return super.addModelListener(listener);
	}

	public void removeAttributeListener( IModelListener listener ) {
		super.removeModelListener(listener);
	}
}
