package fenmero.visualization.data;

import java.util.Hashtable;
import java.util.Vector;

import fenmero.visualization.IModelListener;

/**
 * Keeps attributes both by position and by name, and the two views must stay in step. As a
 * listener, it moves the name key when an attribute is renamed.
 */
public class AttributeCollection implements IModelListener{

	Hashtable htAttrs = new Hashtable();//atributos indexados pelo nome
	DataAttribute[] attrs = new DataAttribute[0];//vetor de atributos
	Vector vecAttrs = new Vector();//lista de atributos

	//Adicionar atributos. As posições podem ser buscadas diretamente, sem realizar iteração na lista
	public int addAttribute( DataAttribute theAttr ) {
		// Hashtable rejects a null name. A repeated name replaces the earlier entry here while the
		// list keeps both, so lookup by name returns the newest.
		htAttrs.put( theAttr.getName(), theAttr );//preenche htAttrs
		vecAttrs.addElement( theAttr );
		// The array is rebuilt on every add, so arrays returned earlier by getAllAttributes do not
		// change. The return value is the new attribute's position, e.g. 0 for the first.
		attrs = new DataAttribute[vecAttrs.size()];
		vecAttrs.copyInto( attrs );//inicializa atributos
		return (attrs.length-1);
	}

	//Adiciona atributos. chama o método addAttribute
	public void addAttributes( DataAttribute[] theAttrs ) {
		for( int i = 0; i < theAttrs.length; i++ ) {
			this.addAttribute( theAttrs[i] );
		}
	}

	//método para pegar atributos
	public DataAttribute[] getAllAttributes() { return attrs; }
	/**
	 * Same lookup as getAttribute(int).
	 */
	public DataAttribute getClass(int i){ return (DataAttribute)vecAttrs.get(i); }
	public DataAttribute getAttribute( String name ) { return (DataAttribute)htAttrs.get(name); }
	public DataAttribute getAttribute( int index ) { return (DataAttribute)vecAttrs.get(index); }

	public int getAttributeCount() { return vecAttrs.size(); }

	public void removeAttribute( int index ) {
		DataAttribute obj = (DataAttribute)vecAttrs.get(index);
		htAttrs.remove( obj.getName() );
		vecAttrs.removeElementAt( index );
		obj.removeAttributeListener( this );
		// The array is rebuilt on every removal too, so it keeps matching the list.
		attrs = new DataAttribute[vecAttrs.size()];
		vecAttrs.copyInto( attrs );
	}

	public void removeAttribute( DataAttribute attr ) {
		htAttrs.remove( attr.getName() );
		vecAttrs.remove( attr );
		attrs = new DataAttribute[vecAttrs.size()];
		vecAttrs.copyInto( attrs );
	}

	public void removeAllAttributes() {
		htAttrs.clear();
		vecAttrs.removeAllElements();
		attrs = new DataAttribute[0];
	}

	//verifica mudanças realizadas nos dados
	public void afterModelChange( Object model, Object eventArgs ) {
		if ( model instanceof DataAttribute ) {
			DataAttribute obj = (DataAttribute)model;
			// Events from a DataAttribute must carry an AttributeChange, or this cast throws.
			AttributeChange change = (AttributeChange)eventArgs;
			if ( change.getChangeCode() == AttributeChange.NAME_CHANGE ) {
				htAttrs.put( obj.getName(), obj );
			}
		}
	}

	//encontra a posição do atributo
	public int indexOf(DataAttribute attr) { return vecAttrs.indexOf(attr); }

	//mudanças dos atributos
	public void beforeModelChange( Object model, Object eventArgs ) {
		if ( model instanceof DataAttribute ) {
			DataAttribute obj = (DataAttribute)model;
			AttributeChange change = (AttributeChange)eventArgs;
			if ( change.getChangeCode() == AttributeChange.NAME_CHANGE ) {
				// Runs while the attribute still has its old name, so the old key is dropped here
				// and afterModelChange stores the new one.
				htAttrs.remove( obj.getName() );
			}
		}
	}
}
