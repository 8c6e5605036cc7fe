/*
 * Unit of work with execute(); constructors add it to the given TaskQueue unless addTask is false.
 */
package unnamed;

abstract class Task
{
	TaskQueue manager;

	Task(TaskQueue manager)
	{
		this(manager, true);
	}

	Task(TaskQueue manager, boolean addTask)
	{
		this.manager = manager;
		if (addTask)
		{
			manager.add(this);
		}
	}

	abstract void execute();
}
